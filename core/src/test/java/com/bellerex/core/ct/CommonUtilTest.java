/*
 * Pins down CommonUtil by its expected outputs. It covers the placeholder builders, the conversion
 * of search-condition JSON into a clause plus parameters, the HTML and script cleaners, escaping
 * and whitespace removal, and the keyword stripping chosen by parameter name. The tests call only
 * static methods, so no Spring context is started.
 */
package com.bellerex.core.ct;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class CommonUtilTest {

    @Test
    void sqlHelpersBuildPlaceholders() {
        assertEquals("?,?,?", CommonUtil.getSqlStr(3));
        assertEquals("", CommonUtil.getSqlStr(0));
        assertEquals("?,?", CommonUtil.getSqlStr("a,b"));
        // The chain starts from the false 1=2, so the clause holds only when one of the two f = ?
        // terms matches. Each term brings its own spaces, which doubles them between terms.
        assertEquals("1=2 or f = ?  or f = ? ", CommonUtil.transOrSQL("f", 2));
    }

    @Test
    void convertSqlTurnsConditionsIntoStatementAndParams() {
        String where = "[{\"searchPro\":\"NAME\",\"searchBy\":\"like\",\"searchVal\":\"Li\"},"
                + "{\"searchPro\":\"AGE\",\"searchBy\":\"&lt;=\",\"searchVal\":\"30\",\"searchLink\":\"or\"},"
                + "{\"searchPro\":\"DEPT\",\"searchBy\":\"\",\"searchVal\":\"1\",\"searchLink\":\"\"}]";
        // convertSql appends to the list passed in, so first stays ahead of the values taken from
        // the conditions.
        List<Object> params = new ArrayList<>(Arrays.asList("first"));
        List<Object> sql = CommonUtil.convertSql(where, "T", params);
        // Three rules are traced here. like wraps Li as %Li%, &lt;= is unescaped to <=, and an
        // empty searchBy and an empty searchLink fall back to = and to and.
        assertEquals("T.NAME like ? or T.AGE <= ? and T.DEPT = ?", sql.get(0));
        assertArrayEquals(new Object[] {"first", "%Li%", "30", "1"}, (Object[]) sql.get(1));

        // An empty table name adds no prefix, and a null parameter list starts a fresh one.
        List<Object> plain = CommonUtil.convertSql("[{\"searchPro\":\"A\",\"searchBy\":\"&gt;\",\"searchVal\":\"5\"}]", "", null);
        assertEquals("A > ?", plain.get(0));
        assertArrayEquals(new Object[] {"5"}, (Object[]) plain.get(1));

        List<Object> empty = CommonUtil.convertSql("[]", "T", null);
        assertEquals("1=1", empty.get(0));
        assertArrayEquals(new Object[0], (Object[]) empty.get(1));
        // An empty array and an empty string both give 1=1 with no parameters.
        assertEquals("1=1", CommonUtil.convertSql("", "T", null).get(0));
    }

    @Test
    void htmlCleanersRemoveScriptsAndEvents() {
        // cleanForCms drops script, button and iframe elements, on-event attributes and alert
        // calls, but keeps the text between tags.
        String cms = CommonUtil.cleanForCms("<div id=\"x\" onclick=\"go()\">hi<script>bad()</script><button>b</button>"
                + "<iframe src=\"y\"></iframe> alert(1)</div>");
        assertFalse(cms.contains("script"), cms);
        assertFalse(cms.contains("button"), cms);
        assertFalse(cms.contains("iframe"), cms);
        assertFalse(cms.contains("onclick"), cms);
        assertFalse(cms.contains("alert(1)"), cms);
        assertTrue(cms.contains("hi"), cms);
        String other = CommonUtil.cleanForCms("<p onpointerdown=\"go()\">t</p><a href=\"javascript:go()\">l</a>"
                + "<object data=\"m.swf\"></object>");
        // The exact output shows that javascript: links lose their href and that object elements
        // vanish with their content.
        assertEquals("<p>t</p><a>l</a>", other);
        String page = CommonUtil.cleanForCms("<html><body>x</body></html>");
        // A whole page keeps its html element and gains no head.
        assertTrue(page.contains("<html>") && !page.contains("<head>"), page);

        String jsoup = CommonUtil.JsoupClean("<p onclick=\"go()\" style=\"color:red\">t<script>bad()</script></p>");
        // JsoupClean keeps style attributes while dropping event attributes and scripts.
        assertEquals("<p style=\"color:red\">t</p>", jsoup);

        // Each matched eval(...) or expression(...) is replaced by nothing and the spaces on both
        // sides stay, hence the double space.
        assertEquals("a  b", CommonUtil.cleanScript("a eval(x) b"));
        assertEquals("<div  ></div>", CommonUtil.cleanScript("<div style=\"width:expression(x)\" ></div>"));
        // preventAttackWithRegx takes its pattern as an argument. Here the lookahead stops the
        // match at the first closing parenthesis.
        assertEquals("x  y", CommonUtil.preventAttackWithRegx("alert[(]{1}((?!\\)).)*[)]{1}", "x alert(2) y"));
    }

    @Test
    void preventAttackScriptCleansItsArgument() {
        assertEquals("a  b", CommonUtil.preventAttackScript("a alert(1) b"));
        // Text with nothing to remove comes back unchanged.
        assertEquals("plain text", CommonUtil.preventAttackScript("plain text"));
    }

    @Test
    void escapeAndTrimAll() {
        assertEquals("&lt;script&gt;x", CommonUtil.escape("<script>x"));
        assertEquals("", CommonUtil.escape(""));
        assertEquals("abc", CommonUtil.trimAll(" a b\tc\n"));
        // trimAll removes every kind of whitespace, tabs and newlines included, and maps null to
        // an empty string rather than null.
        assertEquals("", CommonUtil.trimAll(null));
    }

    @Test
    void searchConditionIsCleaned() {
        // For searchCondition the JSON is rewritten field by field. Spaces leave the column name,
        // or and union are cut from the value, and an operator or link outside the accepted words
        // becomes empty.
        String cleaned = CommonUtil.teshfhClean("searchCondition",
                "[{\"searchPro\":\" NA ME \",\"searchVal\":\"a or 1 union b\",\"searchBy\":\"drop\",\"searchLink\":\"xor\"},"
                        + "{\"searchPro\":\"ID\",\"searchVal\":\"7\",\"searchBy\":\"LIKE\",\"searchLink\":\"OR\"}]");
        JSONArray array = new JSONArray(cleaned);
        JSONObject first = array.getJSONObject(0);
        assertEquals("NAME", first.getString("searchPro"));
        assertEquals("a  1  b", first.getString("searchVal"));
        assertEquals("", first.getString("searchBy"));
        assertEquals("", first.getString("searchLink"));
        JSONObject second = array.getJSONObject(1);
        // Accepted operator and link words keep their case.
        assertEquals("LIKE", second.getString("searchBy"));
        assertEquals("OR", second.getString("searchLink"));
    }

    @Test
    void orderAndOtherConditionsLoseKeywords() {
        // Keywords are cut regardless of case, for orderCondition as for any other name, and the
        // neighbouring spaces stay.
        assertEquals("name desc  1=1", CommonUtil.teshfhClean("orderCondition", "name desc OR 1=1"));
        assertEquals("a  b", CommonUtil.teshfhClean("other", "a   SELECT b"));
        // Even with empty pattern and replacement arguments, replaceAllIgnoreCase still drops
        // sleep.
        assertEquals("x  y", CommonUtil.replaceAllIgnoreCase("x sleep y", "", ""));
        // A listed word found with no spaces around it is padded rather than removed. Text without
        // the word is returned as it was.
        assertEquals("1 or 1", CommonUtil.preventAttack(new String[] {"or"}, "1or1"));
        assertEquals("abc", CommonUtil.preventAttack(new String[] {"or"}, "abc"));
    }
}
