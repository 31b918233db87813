/*
 * Binds application properties under the configitem prefix to typed fields and exposes them
 * through plain getters and setters. Each field falls back to the value written after the colon in
 * its @Value placeholder. Under @RefreshScope the bean is rebuilt with freshly bound values after
 * a context refresh, so code holding the injected reference sees the new values, while values it
 * copied out earlier stay as they were. KeyPairFactory reads the four keytool values when it
 * builds its key pair bean, so a later refresh of them does not reload that pair. equals, hashCode
 * and toString cover every field in declaration order.
 */
package com.bellerex.core.config.item.domain;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

@Component
@RefreshScope
public class ConfigItem {
    /**
     * Spring converts the text into a Boolean; an unset key yields true, and text that does not
     * convert stops the bean from being created.
     */
    @Value("${configitem.isRecursive:true}")
    private Boolean isRecursive;

    //路径
    @Value("${configitem.filePath:}")
    private String filePath;

    //文件头
    @Value("${configitem.header:}")
    private String header;

    //默认初始化密码
    @Value("${configitem.defaultPw:DEFAULT_PASSWORD}")
    private String defaultPw;

    /**
     * Kept as text with an empty default, like loginErrorTimes below; nothing here parses either,
     * so an unset key reaches readers as "" rather than as a number.
     */
    @Value("${configitem.timeLimit:}")
    private String timeLimit;

    //登录错误次数
    @Value("${configitem.loginErrorTimes:}")
    private String loginErrorTimes;

    /**
     * An int target: an unset key gives 0, and a value that is not a whole number stops the bean
     * from being created.
     */
    @Value("${configitem.deptStaffOrder:0}")
    private int deptStaffOrder;

    /**
     * Defaults to /head, so unlike header and filePath it is not empty when its key is unset.
     */
    @Value("${configitem.headerPath:/head}")
    private String headerPath;


    /**
     * Field injection runs after construction and overwrites this initializer, so the initializer
     * only shows in an instance made with new; both give "false". Stored as text, so any spelling
     * such as TRUE passes binding unchanged and is left to readers to compare.
     */
    @Value("${configitem.initResource_owners_map:false}")
    private String initResource_owners_map = "false";

    //不需要过滤文件
    @Value("${configitem.customSecurity.noFilterFile:}")
    private String noFilterFile;
    //系统不需要过滤文件
    @Value("${configitem.customSecurity.sysNoFilterFile:^*.+[^.][.]{1}ico$,^*.+[^.][.]{1}map$,^*.+[^.][.]{1}gif$,^*.+[^.][.]{1}GIF$,^*.+[^.][.]{1}jpg$,^*.+[^.][.]{1}jpeg$,^*.+[^.][.]{1}js$,^*.+[^.][.]{1}css$,^*.+[^.][.]{1}png$,^*.+[^.][.]{1}PNG$,^*.+[^.][.]{1}eot$,^*.+[^.][.]{1}svg$,^*.+[^.][.]{1}ttf$,^*.+[^.][.]{1}woff$,^*.+[^.][.]{1}woff2$}")
    private String sysNoFilterFile;
    //不需要过滤url
    @Value("${configitem.customSecurity.noFilterUrl:}")
    private String noFilterUrl;
    //系统不需要过滤url
    @Value("${configitem.customSecurity.sysNoFilterUrl:/rest/system/common/ajaxSessionCheck,/system/getBackPwd,/system/refresh,/system/modifyPwd/{loginName},/system/createValidCode,/system/login,/index.html,/system/loginout,/oauth/token,/client/getToken,/system/err,/rest/system/staff/putPwd,/rest/system/staff/checkPwd,/rest/system/setPwdByEmailOrPhone,/rest/system/sendValidCode,/rest/system/checkValidCode,/rest/system/createValidCode,/rest/system/modifyPwd,/rest/system/getBackPwd}")
    private String sysNoFilterUrl;
    //不过滤html文件
    @Value("${configitem.customSecurity.noHtmlFilter:}")
    private String noHtmlFilter;

    //token过期时间
    @Value("${configitem.customSecurity.tokenValiditySeconds:7200}")
    private int tokenValiditySeconds;

    //token刷新时间
    @Value("${configitem.customSecurity.tokenRefreshSeconds:86400}")
    private int tokenRefreshSeconds;

    /**
     * The property key is blackValidHours while the field is authBlackValidHours; configuration
     * must use the key as written in the placeholder. Unset, it gives 24 hours.
     */
    @Value("${configitem.customSecurity.blackValidHours:24}")
    private long authBlackValidHours;

    /**
     * Empty by default and held as one unsplit string, like the other URL lists in this class.
     */
    @Value("${configitem.customSecurity.ignoreUrls:}")
    private String ignoreUrls;

    //验证码开关
    @Value("${configitem.customSecurity.validCodeSwitch:true}")
    private String validCodeSwitch;

    /**
     * Alias of the key entry that KeyPairFactory.keyPair() reads; defaults to jwt.
     */
    @Value("${configitem.keytool.alias:jwt}")
    private String    keytool_alias;

    /**
     * KeyPairFactory opens this through ClassPathResource, so the value is looked up on the
     * classpath, not on the file system; defaults to jwt.jks.
     */
    @Value("${configitem.keytool.keystore:jwt.jks}")
    private String    keytool_keystore;

    /**
     * Unlocks the key entry itself, separately from the store password below. Neither password has
     * a built-in value: unset, it is empty and the keystore does not open.
     */
    @Value("${configitem.keytool.keypass:}")
    private String    keytool_keypass;

    /**
     * KeyPairFactory.keyPair() uses this to load the keystore as a whole, before keypass is used
     * on the single entry.
     */
    @Value("${configitem.keytool.storepass:}")
    private String    keytool_storepass;

    /**
     * A text flag like initResource_owners_map: its "false" initializer is replaced by the
     * injected value, which also defaults to "false".
     */
    @Value("${configitem.redis_staff_init_flag:false}")
    private String redis_staff_init_flag = "false";




    /**
     * Returns the wrapper, so after setIsRecursive(null) this is null and unboxing it throws
     * NullPointerException.
     */
    public Boolean getIsRecursive() {
        return this.isRecursive;
    }

    /**
     * filePath and header come back as the empty string, not null, when their keys are unset; only
     * a setter call can make them null.
     */
    public String getFilePath() {
        return this.filePath;
    }

    public String getHeader() {
        return this.header;
    }

    public String getDefaultPw() {
        return this.defaultPw;
    }

    public String getTimeLimit() {
        return this.timeLimit;
    }

    public String getLoginErrorTimes() {
        return this.loginErrorTimes;
    }

    public int getDeptStaffOrder() {
        return this.deptStaffOrder;
    }

    public String getHeaderPath() {
        return this.headerPath;
    }

    public String getInitResource_owners_map() {
        return this.initResource_owners_map;
    }

    public String getNoFilterFile() {
        return this.noFilterFile;
    }

    /**
     * One comma-joined string of patterns, one per extension (icons, maps, images, scripts,
     * styles, fonts), with upper-case forms listed only for GIF and PNG; nothing here splits it.
     */
    public String getSysNoFilterFile() {
        return this.sysNoFilterFile;
    }

    public String getNoFilterUrl() {
        return this.noFilterUrl;
    }

    /**
     * One comma-joined string of paths, one of which carries a {loginName} placeholder; nothing
     * here splits the string or fills the placeholder.
     */
    public String getSysNoFilterUrl() {
        return this.sysNoFilterUrl;
    }

    public String getNoHtmlFilter() {
        return this.noHtmlFilter;
    }

    /**
     * 7200 seconds by default, which is two hours.
     */
    public int getTokenValiditySeconds() {
        return this.tokenValiditySeconds;
    }

    /**
     * 86400 seconds by default, which is 24 hours and twelve times the default validity of 7200.
     */
    public int getTokenRefreshSeconds() {
        return this.tokenRefreshSeconds;
    }

    public long getAuthBlackValidHours() {
        return this.authBlackValidHours;
    }

    public String getIgnoreUrls() {
        return this.ignoreUrls;
    }

    public String getValidCodeSwitch() {
        return this.validCodeSwitch;
    }

    public String getKeytool_alias() {
        return keytool_alias;
    }

    public String getKeytool_keystore() {
        return keytool_keystore;
    }

    public String getKeytool_keypass() {
        return keytool_keypass;
    }

    public String getKeytool_storepass() {
        return keytool_storepass;
    }

    public String getRedis_staff_init_flag() {
        return redis_staff_init_flag;
    }

    /**
     * Setters change only this instance; after a context refresh the scope builds a new instance
     * from the properties, so values set here are lost then.
     */
    public void setIsRecursive(Boolean isRecursive) {
        this.isRecursive = isRecursive;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setDefaultPw(String defaultPw) {
        this.defaultPw = defaultPw;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setLoginErrorTimes(String loginErrorTimes) {
        this.loginErrorTimes = loginErrorTimes;
    }

    public void setDeptStaffOrder(int deptStaffOrder) {
        this.deptStaffOrder = deptStaffOrder;
    }

    public void setHeaderPath(String headerPath) {
        this.headerPath = headerPath;
    }

    public void setInitResource_owners_map(String initResource_owners_map) {
        this.initResource_owners_map = initResource_owners_map;
    }

    public void setNoFilterFile(String noFilterFile) {
        this.noFilterFile = noFilterFile;
    }

    public void setSysNoFilterFile(String sysNoFilterFile) {
        this.sysNoFilterFile = sysNoFilterFile;
    }

    public void setNoFilterUrl(String noFilterUrl) {
        this.noFilterUrl = noFilterUrl;
    }

    public void setSysNoFilterUrl(String sysNoFilterUrl) {
        this.sysNoFilterUrl = sysNoFilterUrl;
    }

    public void setNoHtmlFilter(String noHtmlFilter) {
        this.noHtmlFilter = noHtmlFilter;
    }

    public void setTokenValiditySeconds(int tokenValiditySeconds) {
        this.tokenValiditySeconds = tokenValiditySeconds;
    }

    public void setTokenRefreshSeconds(int tokenRefreshSeconds) {
        this.tokenRefreshSeconds = tokenRefreshSeconds;
    }

    public void setAuthBlackValidHours(long authBlackValidHours) {
        this.authBlackValidHours = authBlackValidHours;
    }

    public void setIgnoreUrls(String ignoreUrls) {
        this.ignoreUrls = ignoreUrls;
    }

    public void setValidCodeSwitch(String validCodeSwitch) {
        this.validCodeSwitch = validCodeSwitch;
    }

    public void setKeytool_alias(String keytool_alias) {
        this.keytool_alias = keytool_alias;
    }

    public void setKeytool_keystore(String keytool_keystore) {
        this.keytool_keystore = keytool_keystore;
    }

    public void setKeytool_keypass(String keytool_keypass) {
        this.keytool_keypass = keytool_keypass;
    }

    public void setKeytool_storepass(String keytool_storepass) {
        this.keytool_storepass = keytool_storepass;
    }

    public void setRedis_staff_init_flag(String redis_staff_init_flag) {
        this.redis_staff_init_flag = redis_staff_init_flag;
    }

    /**
     * Compares every field in declaration order through the getters, stopping at the first
     * difference; two nulls count as equal, while a null against a value does not. The canEqual
     * call lets a subclass that overrides canEqual refuse equality from either side, which keeps
     * the relation symmetric.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ConfigItem)) return false;
        final ConfigItem other = (ConfigItem) o;
        if (!other.canEqual(this)) return false;
        final Object this$isRecursive = this.getIsRecursive();
        final Object other$isRecursive = other.getIsRecursive();
        if (this$isRecursive == null ? other$isRecursive != null : !this$isRecursive.equals(other$isRecursive))
            return false;
        final Object this$filePath = this.getFilePath();
        final Object other$filePath = other.getFilePath();
        if (this$filePath == null ? other$filePath != null : !this$filePath.equals(other$filePath)) return false;
        final Object this$header = this.getHeader();
        final Object other$header = other.getHeader();
        if (this$header == null ? other$header != null : !this$header.equals(other$header)) return false;
        final Object this$defaultPw = this.getDefaultPw();
        final Object other$defaultPw = other.getDefaultPw();
        if (this$defaultPw == null ? other$defaultPw != null : !this$defaultPw.equals(other$defaultPw)) return false;
        final Object this$timeLimit = this.getTimeLimit();
        final Object other$timeLimit = other.getTimeLimit();
        if (this$timeLimit == null ? other$timeLimit != null : !this$timeLimit.equals(other$timeLimit)) return false;
        final Object this$loginErrorTimes = this.getLoginErrorTimes();
        final Object other$loginErrorTimes = other.getLoginErrorTimes();
        if (this$loginErrorTimes == null ? other$loginErrorTimes != null : !this$loginErrorTimes.equals(other$loginErrorTimes))
            return false;
        // Primitive fields are compared with != because they cannot be null.
        if (this.getDeptStaffOrder() != other.getDeptStaffOrder()) return false;
        final Object this$headerPath = this.getHeaderPath();
        final Object other$headerPath = other.getHeaderPath();
        if (this$headerPath == null ? other$headerPath != null : !this$headerPath.equals(other$headerPath))
            return false;
        final Object this$initResource_owners_map = this.getInitResource_owners_map();
        final Object other$initResource_owners_map = other.getInitResource_owners_map();
        if (this$initResource_owners_map == null ? other$initResource_owners_map != null : !this$initResource_owners_map.equals(other$initResource_owners_map))
            return false;
        final Object this$noFilterFile = this.getNoFilterFile();
        final Object other$noFilterFile = other.getNoFilterFile();
        if (this$noFilterFile == null ? other$noFilterFile != null : !this$noFilterFile.equals(other$noFilterFile))
            return false;
        final Object this$sysNoFilterFile = this.getSysNoFilterFile();
        final Object other$sysNoFilterFile = other.getSysNoFilterFile();
        if (this$sysNoFilterFile == null ? other$sysNoFilterFile != null : !this$sysNoFilterFile.equals(other$sysNoFilterFile))
            return false;
        final Object this$noFilterUrl = this.getNoFilterUrl();
        final Object other$noFilterUrl = other.getNoFilterUrl();
        if (this$noFilterUrl == null ? other$noFilterUrl != null : !this$noFilterUrl.equals(other$noFilterUrl))
            return false;
        final Object this$sysNoFilterUrl = this.getSysNoFilterUrl();
        final Object other$sysNoFilterUrl = other.getSysNoFilterUrl();
        if (this$sysNoFilterUrl == null ? other$sysNoFilterUrl != null : !this$sysNoFilterUrl.equals(other$sysNoFilterUrl))
            return false;
        final Object this$noHtmlFilter = this.getNoHtmlFilter();
        final Object other$noHtmlFilter = other.getNoHtmlFilter();
        if (this$noHtmlFilter == null ? other$noHtmlFilter != null : !this$noHtmlFilter.equals(other$noHtmlFilter))
            return false;
        if (this.getTokenValiditySeconds() != other.getTokenValiditySeconds()) return false;
        if (this.getTokenRefreshSeconds() != other.getTokenRefreshSeconds()) return false;
        // The long field is compared by value as well.
        if (this.getAuthBlackValidHours() != other.getAuthBlackValidHours()) return false;
        final Object this$ignoreUrls = this.getIgnoreUrls();
        final Object other$ignoreUrls = other.getIgnoreUrls();
        if (this$ignoreUrls == null ? other$ignoreUrls != null : !this$ignoreUrls.equals(other$ignoreUrls))
            return false;
        final Object this$validCodeSwitch = this.getValidCodeSwitch();
        final Object other$validCodeSwitch = other.getValidCodeSwitch();
        if (this$validCodeSwitch == null ? other$validCodeSwitch != null : !this$validCodeSwitch.equals(other$validCodeSwitch))
            return false;
        final Object this$keytool_alias = this.getKeytool_alias();
        final Object other$keytool_alias = other.getKeytool_alias();
        if (this$keytool_alias == null ? other$keytool_alias != null : !this$keytool_alias.equals(other$keytool_alias))
            return false;
        final Object this$keytool_keystore = this.getKeytool_keystore();
        final Object other$keytool_keystore = other.getKeytool_keystore();
        if (this$keytool_keystore == null ? other$keytool_keystore != null : !this$keytool_keystore.equals(other$keytool_keystore))
            return false;
        final Object this$keytool_keypass = this.getKeytool_keypass();
        final Object other$keytool_keypass = other.getKeytool_keypass();
        if (this$keytool_keypass == null ? other$keytool_keypass != null : !this$keytool_keypass.equals(other$keytool_keypass))
            return false;
        final Object this$keytool_storepass = this.getKeytool_storepass();
        final Object other$keytool_storepass = other.getKeytool_storepass();
        if (this$keytool_storepass == null ? other$keytool_storepass != null : !this$keytool_storepass.equals(other$keytool_storepass))
            return false;
        final Object this$redis_staff_init_flag = this.getRedis_staff_init_flag();
        final Object other$redis_staff_init_flag = other.getRedis_staff_init_flag();
        if (this$redis_staff_init_flag == null ? other$redis_staff_init_flag != null : !this$redis_staff_init_flag.equals(other$redis_staff_init_flag))
            return false;
        return true;
    }

    /**
     * Returns true for any ConfigItem, including any subclass that does not override it.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ConfigItem;
    }

    /**
     * Uses the same fields as equals, so equal instances hash alike. It starts at 1 and, for each
     * field, multiplies by 59 and adds that field's hash, or 43 for null. For example, isRecursive
     * true adds Boolean.TRUE's 1231, giving 1*59+1231 = 1290 after the first field. Overflow wraps
     * silently in int. Because the setters change these fields, an instance's hash changes after
     * any setter call, so it must not be mutated while it is a key in a hash collection.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $isRecursive = this.getIsRecursive();
        result = result * PRIME + ($isRecursive == null ? 43 : $isRecursive.hashCode());
        final Object $filePath = this.getFilePath();
        result = result * PRIME + ($filePath == null ? 43 : $filePath.hashCode());
        final Object $header = this.getHeader();
        result = result * PRIME + ($header == null ? 43 : $header.hashCode());
        final Object $defaultPw = this.getDefaultPw();
        result = result * PRIME + ($defaultPw == null ? 43 : $defaultPw.hashCode());
        final Object $timeLimit = this.getTimeLimit();
        result = result * PRIME + ($timeLimit == null ? 43 : $timeLimit.hashCode());
        final Object $loginErrorTimes = this.getLoginErrorTimes();
        result = result * PRIME + ($loginErrorTimes == null ? 43 : $loginErrorTimes.hashCode());
        // int fields add their value directly, with no null case.
        result = result * PRIME + this.getDeptStaffOrder();
        final Object $headerPath = this.getHeaderPath();
        result = result * PRIME + ($headerPath == null ? 43 : $headerPath.hashCode());
        final Object $initResource_owners_map = this.getInitResource_owners_map();
        result = result * PRIME + ($initResource_owners_map == null ? 43 : $initResource_owners_map.hashCode());
        final Object $noFilterFile = this.getNoFilterFile();
        result = result * PRIME + ($noFilterFile == null ? 43 : $noFilterFile.hashCode());
        final Object $sysNoFilterFile = this.getSysNoFilterFile();
        result = result * PRIME + ($sysNoFilterFile == null ? 43 : $sysNoFilterFile.hashCode());
        final Object $noFilterUrl = this.getNoFilterUrl();
        result = result * PRIME + ($noFilterUrl == null ? 43 : $noFilterUrl.hashCode());
        final Object $sysNoFilterUrl = this.getSysNoFilterUrl();
        result = result * PRIME + ($sysNoFilterUrl == null ? 43 : $sysNoFilterUrl.hashCode());
        final Object $noHtmlFilter = this.getNoHtmlFilter();
        result = result * PRIME + ($noHtmlFilter == null ? 43 : $noHtmlFilter.hashCode());
        result = result * PRIME + this.getTokenValiditySeconds();
        result = result * PRIME + this.getTokenRefreshSeconds();
        final long $authBlackValidHours = this.getAuthBlackValidHours();
        // The long is folded by XORing its high 32 bits into its low ones. The default of 24 has
        // zero high bits, so it adds 24.
        result = result * PRIME + (int) ($authBlackValidHours >>> 32 ^ $authBlackValidHours);
        final Object $ignoreUrls = this.getIgnoreUrls();
        result = result * PRIME + ($ignoreUrls == null ? 43 : $ignoreUrls.hashCode());
        final Object $validCodeSwitch = this.getValidCodeSwitch();
        result = result * PRIME + ($validCodeSwitch == null ? 43 : $validCodeSwitch.hashCode());
        final Object $keytool_alias = this.getKeytool_alias();
        result = result * PRIME + ($keytool_alias == null ? 43 : $keytool_alias.hashCode());
        final Object $keytool_keystore = this.getKeytool_keystore();
        result = result * PRIME + ($keytool_keystore == null ? 43 : $keytool_keystore.hashCode());
        final Object $keytool_keypass = this.getKeytool_keypass();
        result = result * PRIME + ($keytool_keypass == null ? 43 : $keytool_keypass.hashCode());
        final Object $keytool_storepass = this.getKeytool_storepass();
        result = result * PRIME + ($keytool_storepass == null ? 43 : $keytool_storepass.hashCode());
        final Object $redis_staff_init_flag = this.getRedis_staff_init_flag();
        result = result * PRIME + ($redis_staff_init_flag == null ? 43 : $redis_staff_init_flag.hashCode());
        return result;
    }

    /**
     * Lists every field as name=value in declaration order; a null field prints as null.
     */
    public String toString() {
        return "ConfigItem(isRecursive=" + this.getIsRecursive() + ", filePath=" + this.getFilePath() + ", header=" + this.getHeader() + ", defaultPw=" + this.getDefaultPw() + ", timeLimit=" + this.getTimeLimit() + ", loginErrorTimes=" + this.getLoginErrorTimes() + ", deptStaffOrder=" + this.getDeptStaffOrder() + ", headerPath=" + this.getHeaderPath() + ", initResource_owners_map=" + this.getInitResource_owners_map() + ", noFilterFile=" + this.getNoFilterFile() + ", sysNoFilterFile=" + this.getSysNoFilterFile() + ", noFilterUrl=" + this.getNoFilterUrl() + ", sysNoFilterUrl=" + this.getSysNoFilterUrl() + ", noHtmlFilter=" + this.getNoHtmlFilter() + ", tokenValiditySeconds=" + this.getTokenValiditySeconds() + ", tokenRefreshSeconds=" + this.getTokenRefreshSeconds() + ", authBlackValidHours=" + this.getAuthBlackValidHours() + ", ignoreUrls=" + this.getIgnoreUrls() + ", validCodeSwitch=" + this.getValidCodeSwitch() + ", keytool_alias=" + this.getKeytool_alias() + ", keytool_keystore=" + this.getKeytool_keystore() + ", keytool_keypass=" + this.getKeytool_keypass() + ", keytool_storepass=" + this.getKeytool_storepass() + ", redis_staff_init_flag=" + this.getRedis_staff_init_flag() + ")";
    }
}
