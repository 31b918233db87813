/*
 * Stand-in for the maker's table-mapping annotations (com.bellerex.gitee), which no registry serves.
 * Only the members that the Security core uses.
 */
package com.bellerex.gitee.sunchenbin.mybatis.actable.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ColumnType {

    String value();
}
