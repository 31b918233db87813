/*
 * Serves GET /staff, registered under the name staffList, and returns the rows of StaffMapper.list
 * for the note query parameter. A missing note is passed on as an empty string.
 */
package app.demo;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class StaffController {

    @Autowired
    private StaffMapper staffMapper;

    @GetMapping(value = "/staff", name = "staffList")
    public List<Map<String, Object>> list(@RequestParam(defaultValue = "") String note) {
        return staffMapper.list(note);
    }
}
