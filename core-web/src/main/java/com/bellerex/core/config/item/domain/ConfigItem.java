/*
 * A Spring bean that holds settings read from properties, mostly under the configitem prefix, with
 * a default after each colon used when the property is absent. RefreshScope rebuilds the bean on a
 * context refresh, so the values are read again. Lombok generates getters, setters, equals,
 * hashCode and toString over all fields.
 */
package com.bellerex.core.config.item.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

@Component
@Data
@EqualsAndHashCode
@ToString
@RefreshScope
public class ConfigItem {
    /**
     * Defaults to true; the property text is converted to Boolean when the bean is created.
     */
    @Value("${configitem.isRecursive:true}")
    private Boolean  isRecursive;
    @Value("${configitem.filePath:}")
    private String   filePath;
    @Value("${configitem.header:}")
    private String   header;
    @Value("${configitem.defaultPw:CHANGE_ME_DEFAULT_PW}")
    private String   defaultPw;
    @Value("${configitem.timeLimit:}")
    private String   timeLimit;
    @Value("${configitem.loginErrorTimes:}")
    private String   loginErrorTimes;
    /**
     * The value must parse as an int, or bean creation fails.
     */
    @Value("${configitem.deptStaffOrder:0}")
    private int      deptStaffOrder;
    @Value("${configitem.headerPath:/head}")
    private String   headerPath;
    /**
     * Reads a top-level key without the configitem prefix; injection replaces the field
     * initializer, which only applies if the class is built outside Spring.
     */
    @Value("${initResource_owners_map:false}")
    private String   initResource_owners_map="false";
    //配置web-filter的免过滤列表
    @Value("${configitem.customSecurity.noFilterFile:}")
    private String noFilterFile;
    /**
     * Comma-separated regexes for static file names ending in a dot plus an extension, so app.js
     * matches; matching is case-sensitive, hence both gif and GIF.
     */
    @Value("${configitem.customSecurity.sysNoFilterFile:^*.+[^.][.]{1}ico$,^*.+[^.][.]{1}map$,^*.+[^.][.]{1}gif$,^*.+[^.][.]{1}GIF$,^*.+[^.][.]{1}jpg$,^*.+[^.][.]{1}jpeg$,^*.+[^.][.]{1}js$,^*.+[^.][.]{1}css$,^*.+[^.][.]{1}png$,^*.+[^.][.]{1}PNG$,^*.+[^.][.]{1}eot$,^*.+[^.][.]{1}svg$,^*.+[^.][.]{1}ttf$,^*.+[^.][.]{1}woff$,^*.+[^.][.]{1}woff2$}")
    private String sysNoFilterFile;
    //配置web-filter的免过滤路径
    @Value("${configitem.customSecurity.noFilterUrl:}")
    private String noFilterUrl;
    /**
     * Comma-separated paths; the {loginName} segment stays literal, since only ${...} is resolved.
     */
    @Value("${configitem.customSecurity.sysNoFilterUrl:/rest/system/common/ajaxSessionCheck,/system/getBackPwd,/system/refresh,/system/modifyPwd/{loginName},/system/createValidCode,/system/login,/index.html,/system/loginout,/oauth/token,/client/getToken,/system/err,/rest/system/staff/putPwd,/rest/system/staff/checkPwd,/rest/system/setPwdByEmailOrPhone,/rest/system/sendValidCode,/rest/system/checkValidCode,/rest/system/createValidCode,/rest/system/modifyPwd,/rest/system/getBackPwd}")
    private String sysNoFilterUrl;
    //配置XSS filter免过滤路径
    @Value("${configitem.customSecurity.noHtmlFilter:}")
    private String noHtmlFilter;

    //配置信息安全
    @Value("${configitem.customSecurity.tokenValiditySeconds:7200}")
    private int tokenValiditySeconds;//Token有效期时长

    /**
     * 86400 seconds is 24 hours, against the 7200-second (2 hour) token lifetime above.
     */
    @Value("${configitem.customSecurity.tokenRefreshSeconds:86400}")
    private int tokenRefreshSeconds; //Token刷新秒数

    /**
     * The key blackValidHours binds to the field authBlackValidHours.
     */
    @Value("${configitem.customSecurity.blackValidHours:24}")
    private long authBlackValidHours;//用户账号锁定有效时长

    @Value("${configitem.customSecurity.ignoreUrls:}")
    private String ignoreUrls;               //登录时忽略验证码的url
    /**
     * Held as the String "true", not as a boolean.
     */
    @Value("${configitem.customSecurity.validCodeSwitch:true}")
    private String validCodeSwitch;          //验证码开关
    //jwt配置信息
    @Value("${configitem.keytool.alias:jwt}")
    private String keytool_alias;
    /**
     * The keypass and storepass below default to empty strings.
     */
    @Value("${configitem.keytool.keystore:jwt.jks}")
    private String keytool_keystore;
    @Value("${configitem.keytool.keypass:}")
    private String keytool_keypass;
    @Value("${configitem.keytool.storepass:}")
    private String keytool_storepass;
}
