/*
 * Stand-in for the maker's MyBatis library (com.bellerex.mybatis), which no registry serves:
 * the data-scope annotation that SqlInterceptor reads from mapper methods.
 */
package com.bellerex.mybatis.intercept;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataAuth {

    /** 需要数据权限的表名 */
    String authOrgId() default "";

    /** "Y" 时按部门过滤 */
    String orgAuth() default "";

    /** 部门字段名 */
    String arg() default "";
}
