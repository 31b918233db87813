/*
 * Stand-in for an entity of the maker's demo service, which no registry serves: the class that
 * SqlInterceptor.main loads by name to read its table name.
 */
package com.dvp.demo.entity;

import com.gitee.sunchenbin.mybatis.actable.annotation.Table;

@Table(name = "sys_user")
public class User {
}
