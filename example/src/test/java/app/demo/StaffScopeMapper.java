package app.demo;

import com.bellerex.mybatis.intercept.DataAuth;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * Queries on the example table that the tests compare with StaffMapper's scoped one.
 */
@Mapper
public interface StaffScopeMapper {

    @DataAuth(authOrgId = "DEMO_STAFF", orgAuth = "N", arg = "DEPT")
    @Select("select ID from DEMO_STAFF order by ID")
    List<Integer> notScoped();

    @Select("select ID from DEMO_STAFF order by ID")
    List<Integer> withoutAnnotation();

    @Select("insert into DEMO_STAFF (ID, NAME, DEPT) select ID, NAME, DEPT from DEMO_STAFF where 1=0")
    List<Integer> insertNothing();
}
