/*
 * Builds SQL placeholder fragments and strips keywords or markup from user-supplied text.
 * getSqlStr and transOrSQL produce placeholder lists and OR chains, and convertSql pairs a parsed
 * WHERE statement with its parameter array. teshfhClean and replaceAllIgnoreCase delete whole
 * space-delimited words that match the keyword patterns in the static fields. cleanForCms edits an
 * HTML tree with Jsoup and finishes with cleanScript, which applies each regxMap pattern through
 * preventAttackWithRegx. Every method is static, and they share only those pattern fields.
 */
package com.bellerex.core.ct;

import com.bellerex.core.logger.LoggerBox;
import com.bellerex.util.lang.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class CommonUtil {
	// security regex map used by cleanScript
	public static HashMap<String,String> regxMap=new HashMap<String, String>(){{
		// cleanScript reads only the values of this map, in HashMap order, which is unspecified.
		put("alert", "alert[(]{1}((?!\\)).)*[)]{1}");
		put("eval", "eval[(]{1}((?!\\)&&?!\\().)*[)]{1}");
		put("style", "style=.+:expression[(]{1}(.)+[)]{1}\\s{0,100}[\"']{1}");
	}};
	
	/**
	 * These are the type names teshfhClean compares against; any other type gets the broad
	 * sqlFileZhuruRegex pass.
	 */
	private static final String searchCondition="searchCondition";
	private static final String orderCondition="orderCondition";
	/**
	 * The lookbehind and lookahead make each alternative match only as a whole word between
	 * whitespace.
	 */
	private static String orderRegex="(?<=\\s)(if|sleep|select|from|where|and|or|in|=|!|>|<|is|not|in|rand|false|true|"
			+ "updatexml|extractvalue|union|&|;|$|%|@|'|\"|<|>|cr|lf|exec|echo|\\+|master..xp_cmdshell|master..sysmessages--)(?=\\s)";
	private static String searchRegex="(?<=\\s)(if|sleep|SELECT|from|where|in|not|union|or|and|&|;|$|%|@|'|\"|<|>|cr|lf|exec|echo|master..xp_cmdshell|master..sysmessages--)(?=\\s)";
	/**
	 * These are the allowed searchBy operators, compared after lower-casing. They are in
	 * HTML-escaped form such as &lt;=, so a raw <= is cleared.
	 */
	private static String[] searchByArray={"like","&lt;=","&gt;=","&gt;","&lt;","="};
	private static String[] searchLinkArray={"and","or"};
	/**
	 * replaceAllIgnoreCase uses this as its default pattern, and teshfhClean applies it to text of
	 * any unrecognised type.
	 */
	private static String sqlFileZhuruRegex="(?<=\\s)(alert[(]{1}((?!\\)).)*[)]{1}|eval[(]{1}((?!\\)&&?!\\().)*[)]{1}|style=.+:expression[(]{1}(.)+[)]{1}\\s{0,100}[\"']{1}|script|onunload|onload|onerror|if|sleep|select|from|where|having|WAITFOR|DELAY|onClick|ondblclick|onblur|onfocus|"
			+ "onmousedown|onmouseup|onmouseover|onmousemove|onmouseout|onkeypress|onkeydown|onkeyupexec|exec|echo|\\+|\\[window\\[\\'location\\'\\]|window|"
			+ "master..xp_cmdshell|master..sysmessages--)(?=\\s)";
	/**
	 * Returns num comma-separated ? marks, e.g. 3 gives ?,?,?. A num of zero or less gives an
	 * empty string, because the trailing comma is cut only when something was appended.
	 */
	public static String getSqlStr(int num){
		StringBuilder builder=new StringBuilder();
		for(int i=0;i<num;i++){
			builder.append("?,");
		}
		if(builder.length()>1){
			return builder.substring(0, builder.length()-1);
		}
		return builder.toString();
	}
	
	/**
	 * Returns one ? per comma-separated id, e.g. "7,8,9" gives ?,?,?. An empty string splits into
	 * one empty element and yields a single ?.
	 */
	public static String getSqlStr(String ids){
		String [] idsArr = ids.split(",");
		if(idsArr!=null && idsArr.length>0){
			return getSqlStr(idsArr.length);
		}
		return ids;
	}
	
	/**
	 * The leading 1=2 lets every term start with or and keeps the clause false when num is 0; e.g.
	 * ("id",2) gives "1=2 or id = ?  or id = ? ".
	 */
	public static String transOrSQL(String fildName,int num){
		StringBuilder builder=new StringBuilder();
		builder.append("1=2");
		for(int i=0;i<num;i++){
			builder.append(" or "+fildName+" = ? ");
		}
		return builder.toString();
	}
	
	/**
	 * Returns a two-element list: the statement, then an Object[] of parameters. When params is
	 * non-empty, the parsed values are appended after the caller's values in that same list, so
	 * the caller's list changes too.
	 */
	public static List<Object> convertSql(String where,String tableName,List<Object> params){
		List<Object> sqlParams=new ArrayList<Object>();
		WhereStatementWrapper wrapper=CTProcesser.parseWhere2Wrapper(where, tableName);
		sqlParams.add(wrapper.getStatement());
		Object [] objs=wrapper.getParams();
		if(CollectionUtils.isEmpty(params)){
			sqlParams.add(objs);
		}else{
			for(Object obj:objs){
				params.add(obj);
			}
			sqlParams.add(params.toArray());
		}
		return sqlParams;
	}
	/**
	 * 去除关键字,防止sql注入
	 * @param params
	 * @param outPrama
	 * @return
	 */
	public static String preventAttack(String [] params,String outPrama){
		// A keyword is padded only if some occurrence touches a non-whitespace character; then
		// every occurrence is wrapped in spaces, e.g. or in "a=1or b" gives "a=1 or  b".
		for(int i=0;i<params.length;i++){
			if(outPrama.indexOf(params[i])>=0){
				String keyword=Pattern.quote(params[i]);
				Pattern pattern=Pattern.compile("\\S"+keyword+"\\S|\\S"+keyword+"|"+keyword+"\\S",Pattern.DOTALL);
				Matcher match=pattern.matcher(outPrama);
				if(!match.find()){
					continue;
				}
				outPrama=outPrama.replace(params[i], " "+params[i]+" ");	
			}
		}
		return outPrama;
	}
	/**
	 * 剔除脚本代码alert(1)
	 * @param sql
	 * @return
	 */
	public static String preventAttackScript(String sql){
		String sqlRegex="alert[(]{1}((?!\\)).)*[)]{1}";
		Matcher matcherSql=Pattern.compile(sqlRegex,Pattern.DOTALL).matcher(sql);
		while(matcherSql.find()){
			// Group 0 is the whole match and this pattern has one capturing group, so the inner
			// loop runs once and deletes that match text wherever it occurs.
			int cacheSize=matcherSql.groupCount();
			for(int i=0;i<cacheSize;i++){
				sql=sql.replace(matcherSql.group(i), "");
			}
		}
		return sql;
	}
	/**
	 * 
	 * @Title: cleanScript 
	 *@Description: 去除脚本
	 *@param html
	 *@return
	 *@return: String
	 */
	public static String cleanScript(String html){
		for(String regex:regxMap.values()){
			html=preventAttackWithRegx(regex,html);
		}
		return html;
	}
	
	public static String preventAttackWithRegx(String regx,String param){
		Matcher matcherSql=Pattern.compile(regx,Pattern.DOTALL).matcher(param);
		while(matcherSql.find()){
			// Groups 0 to groupCount-1 are removed. Each regxMap pattern has one capturing group,
			// so each whole match is deleted everywhere in param.
			int cacheSize=matcherSql.groupCount();
			for(int i=0;i<cacheSize;i++){
				param=param.replace(matcherSql.group(i), "");
			}
		}
		return param;
	}
	/**
	 * 防止跨站攻击，例如过滤onload,onerror等js符号，过滤无用的css代码标签
	 * @param html
	 * @return
	 */
	public static String cleanForCms(String html){
		try {
			if(!StringUtil.isNotEmpty(html)){
				return html;
			}
			boolean isHasBody=false;
			boolean isHasHtml=false;
			boolean isHasHead=false;
			// Jsoup.parse always builds html, head and body elements, so these flags record which
			// ones the input really had, and the added ones are stripped afterwards.
			if(html.indexOf("<body")>=0){
				isHasBody=true;
			}
			if(html.indexOf("<html")>=0){
				isHasHtml=true;
			}
			if(html.indexOf("<head")>=0){
				isHasHead=true;
			}
			Document doc=Jsoup.parse(html);
			Element el=null;
			// The elements are collected before the loop, so removing one from the tree does not
			// disturb the iteration, and removed elements still lose their attributes.
			Elements els=doc.getAllElements();
			Iterator<Element> iter=els.iterator();
			while(iter.hasNext()){
				el=iter.next();
				if("script".equals(el.tagName())||"button".equals(el.tagName())||"iframe".equals(el.tagName())
						||"object".equals(el.tagName())||"embed".equals(el.tagName())){
					el.remove();
				}
				el.removeAttr("onClick");
				el.removeAttr("ondblclick");
				el.removeAttr("onfocus");
				el.removeAttr("onblur");
				el.removeAttr("onmousedown");
				el.removeAttr("onmouseup");
				el.removeAttr("onmouseover");
				el.removeAttr("onmousemove");
				el.removeAttr("onmouseout");	
				el.removeAttr("onkeypress");
				el.removeAttr("onkeydown");
				el.removeAttr("onkeyup");
				el.removeAttr("onunload");
				el.removeAttr("onload");		
				el.removeAttr("onerror");
				el.removeAttr("class");
				el.removeAttr("id");
				// Every other event attribute, and any javascript: link, goes too.
				for(Attribute attr:el.attributes().asList()){
					// Before the javascript: check, the value is lower-cased and stripped of
					// characters 0x00–0x20, so " Java\tScript:x" still matches.
					if(attr.getKey().toLowerCase().startsWith("on")
							||attr.getValue().replaceAll("[\\x00-\\x20]", "").toLowerCase().startsWith("javascript:")){
						el.removeAttr(attr.getKey());
					}
				}
			}
			String content=doc.html();
			if(isHasHtml==false){
				content=content.replaceAll("<html>", "");
				content=content.replaceAll("</html>", "");
			}
			if(isHasHead==false){
				content=content.replaceAll("<head>", "");
				content=content.replaceAll("</head>", "");
			}
			// Without a <body> in the input, only the body's inner HTML is kept, which replaces
			// the html and head stripping above.
			if(isHasBody==false){
				content=doc.body().html();
			}
			content=cleanScript(content);
			return content;
		} catch (Exception e) {
			LoggerBox.EXCEPTION_LOGGER.record("防跨站攻击过滤异常", e);
			return "";
		}

	}
	/**
	 * 
	 * @Title: JsoupClean 
	 *@Description: jsoup支持多层标签，适合过滤
	 *@param html
	 *@return
	 *@return: String
	 */
	public static String JsoupClean(String html){
		// Jsoup's relaxed whitelist is widened with embed and with style and class on every tag.
		// The listed event attributes are then removed, and Jsoup.clean drops anything not
		// allowed.
		if(StringUtil.isNotEmpty(html)){
			   Whitelist WL = Whitelist.relaxed();
			   WL.addTags("embed");
			   WL.addAttributes(":all","style");
			   WL.addAttributes(":all","class");
			   WL.removeAttributes(":all", "onClick");//过滤掉事件
			   WL.removeAttributes(":all", "ondblclick");
			   WL.removeAttributes(":all", "onfocus");
			   WL.removeAttributes(":all", "onblur");
			   WL.removeAttributes(":all", "onmousedown");
			   WL.removeAttributes(":all", "onmouseup");		   
			   WL.removeAttributes(":all", "onmouseover");
			   WL.removeAttributes(":all", "onmousemove");
			   WL.removeAttributes(":all", "onmouseout");
			   WL.removeAttributes(":all", "onkeypress");
			   WL.removeAttributes(":all", "onkeydown");
			   WL.removeAttributes(":all", "onkeyup");
			   WL.removeAttributes(":all","onunload");
			   WL.removeAttributes(":all","onload");
			   WL.removeAttributes(":all","onerror");
			   return Jsoup.clean(html, WL);
		}else{
			return html;
		}	    
	}
	/**
	 * 消除xss
	 * @param text
	 * @return
	 */
	public static String escape(String text){
		
		if(StringUtil.isNotEmpty(text)){
			String ret=text;
			// Any of <, >, whitespace or a double quote triggers escaping, but only < and > are
			// rewritten; e.g. a<b becomes a&lt;b.
			Pattern pattern=Pattern.compile("<|>|\\s|\"");
			Matcher matcher=pattern.matcher(text);
			if(matcher.find()){
				ret=ret.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
			}		
			// The literal text &#65279 becomes a space whether or not escaping ran.
			return ret.replaceAll("&#65279", " ");
		}
		return text;
	}
	/**
	 * 去除字符串中所有空格、换行、制表
	 * 
	 * @param str
	 * @return
	 */
	public static String trimAll(String str) {
		String dest = "";	
		if (str != null) {
			// This removes all spaces, tabs and line breaks, e.g. " a b\n" gives "ab"; null gives
			// an empty string.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	public static <T> List<T> parseArrToList(T[] str) {
		

		// Copying into a new ArrayList lets the result grow, unlike the fixed-size Arrays.asList
		// view.
		return new ArrayList<T>(Arrays.asList(str));
	}
	public static String teshfhClean(String type,String text){
		   if(!searchCondition.equals(type)&&!orderCondition.equals(type)){
			   text=replaceAllIgnoreCase(text,sqlFileZhuruRegex,"");
		   }else{
			   if(searchCondition.equals(type)){
				   // Search conditions must be a JSON array of objects. Malformed JSON or a
				   // non-object element throws to the caller.
				   JSONArray cacheArray=new JSONArray(text);
				   Iterator<Object> iter=cacheArray.iterator();
				   JSONObject jsonObject=null;
				   while(iter.hasNext()){
					   jsonObject=(JSONObject)iter.next();
					   if(jsonObject.has("searchPro")){
						   jsonObject.put("searchPro",StringUtil.trimAll(jsonObject.get("searchPro").toString()));
					   }
					   if(jsonObject.has("searchVal")){
						   jsonObject.put("searchVal",replaceAllIgnoreCase(jsonObject.get("searchVal").toString(),searchRegex,""));
					   } 
						if(jsonObject.has("searchBy")){
							// searchBy and searchLink values not in their allowed lists are set to
							// an empty string rather than removed.
							if(!Arrays.asList(searchByArray).contains(jsonObject.get("searchBy").toString().toLowerCase())){
								   jsonObject.put("searchBy","");
							}
						
						}
					  if(jsonObject.has("searchLink")){
						 if(!Arrays.asList(searchLinkArray).contains(jsonObject.get("searchLink").toString().toLowerCase())){
							 jsonObject.put("searchLink","");
						 }	   
					  }   	   
				   } 	
				   text=cacheArray.toString();
			   }	
			   // Order conditions skip the JSON pass and lose whole orderRegex words.
			   if(orderCondition.equals(type)){
				   return replaceAllIgnoreCase(text,orderRegex,"");
			   }				  
		   }
		return text;  
	}
	
	public static String replaceAllIgnoreCase(String source,String key,String replace){
		if(StringUtil.isEmpty(key)){
			key=sqlFileZhuruRegex;
		}
		if(!StringUtils.isEmpty(source)){
			// Whitespace runs collapse to single spaces and one space pads each end, so the
			// whitespace-bounded patterns also match at the edges. E.g. orderRegex on "id
			// desc\tselect" gives " id desc select "; select is removed and trim leaves "id desc".
			source=" "+Pattern.compile("\\s+").matcher(source).replaceAll(" ")+" ";
			source=source.replaceAll("(?i)"+key,replace).trim();
		}
		return source;
	} 
}
