/*
 * Highlights a keyword in text by wrapping every occurrence in a red HTML font tag.
 */
package com.BrideRel.TheKoreanDict.utils;

public class ConfigKey {
    private static  String keywordTemplate="<font size=\"3\" face=\"arial\" color=\"#ED1C27\">!!</font>";
        public static String KeyWordTurnColor(String content,String Keyword)
        {
            String highlighted=keywordTemplate.replace("!!",Keyword);
            // Empty content yields only the highlighted keyword. Otherwise the match is literal
            // and case-sensitive: "abc" with "b" gives "a<font…>b</font>c".
            if(content.length()==0){
                return highlighted;
            }
            content=content.replace(Keyword,highlighted);
            return content;
        }
}
