package app.demo;

import com.bellerex.mybatis.intercept.DataAuth;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface StaffMapper {

    /**
     * The staff of the current department, each row carrying the note that was asked with.
     */
    @DataAuth(authOrgId = "DEMO_STAFF", orgAuth = "Y", arg = "DEPT")
    @Select("select ID, NAME, DEPT, CAST(#{note} AS VARCHAR) NOTE from DEMO_STAFF order by ID")
    List<Map<String, Object>> list(@Param("note") String note);
}
