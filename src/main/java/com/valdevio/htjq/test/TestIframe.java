/*
 * Standalone console program that tries out two HTML rewrites. main parses a sample fragment with
 * jsoup, changes each iframe's two-digit percent height to 700, then puts the rewritten iframes
 * back into the raw string through a placeholder. updateHtmlTag works on regexes alone and wraps
 * one attribute value of every matching tag in a prefix and suffix.
 */
package com.valdevio.htjq.test;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class TestIframe {
    public static void main(String args[]){
        String asset = "<p><span style=\"font-size: 24pt;\">测试视屏管理</span></p>\n" +
                "<p><iframe src=\"http://open.iqiyi.com/developer/player_js/coopPlayerIndex.html?vid=e7439c59f5deb5cd2c7eaa6813d55c79&amp;tvId=1726849900&amp;accessToken=YOUR_ACCESS_TOKEN&amp;appKey=YOUR_APP_KEY&amp;appId=YOUR_APP_ID&amp;height=40%&amp;width=100%\" width=\"100%\" height=\"60%\" frameborder=\"0\" allowfullscreen=\"allowfullscreen\"></iframe></p>\n" +
                "<p><span style=\"font-size: 24pt;\">这里还是内容</span></p>\n";
        List<String> list = new ArrayList<String>();
        Document document = Jsoup.parse(asset);
        Elements elements = document.getElementsByTag("iframe");
        for (int i = 0; i < elements.size(); i++) {
            // Only a quoted height of exactly two digits and a percent sign is hit: height="60%"
            // becomes height="700", while width="100%" and the unquoted height=40% inside the src
            // query stay as they are.
            list.add(elements.get(i).toString().replaceAll("height=\"[0-9]{2}%\"","height=\"700\""));
        }

        // Each iframe in the raw text becomes the placeholder, and both jsoup and the regex scan
        // in document order, so the k-th replaceFirst inserts the k-th rewritten iframe.
        String test = asset.replaceAll("<iframe(.*?)</iframe>",IFRAME_PLACEHOLDER);
        for (String s: list) {
            test = test.replaceFirst(IFRAME_PLACEHOLDER, s);
        }
        System.out.println(test);
    }


    public static final String IFRAME_PLACEHOLDER = "#&%@";
    /**
     * Example: content <img src="a.png">, tagName img, attrName src, prefix pre/ and suffix ?x
     * give <img src="pre/a.png?x">. A tag with no attribute text after its name is not matched,
     * and only the first attrName occurrence in each tag is rewritten.
     */
    public static String updateHtmlTag(String content,String tagName,String attrName,String tagPrefix,String tagSufix){
        String regxpForTag = "<\\s*"+tagName+"\\s+([^>]*)\\s*>";
        String regxpForTagAttrib = attrName+"=\"([^\"]+)";
        Pattern patternForTag = Pattern.compile(regxpForTag);
        Pattern patternForAttrib = Pattern.compile(regxpForTagAttrib);
        Matcher matcherForTag = patternForTag.matcher(content);
        StringBuffer sb = new StringBuffer();
        boolean result = matcherForTag.find();
        while(result) {
            StringBuffer sbreplace = new StringBuffer("<"+tagName+" ");
            System.out.println(matcherForTag.group(1));
            // Group 1 is the attribute's value, up to its closing quote, which stays in place.
            Matcher matcherForAttr = patternForAttrib.matcher(matcherForTag.group(1));
            if(matcherForAttr.find()) {
                System.out.println("ll"+matcherForAttr.group(1));
                matcherForAttr.appendReplacement(sbreplace, attrName+"=\""+tagPrefix+matcherForAttr.group(1)+tagSufix);
            }
            matcherForAttr.appendTail(sbreplace);
            matcherForTag.appendReplacement(sb, sbreplace.toString()+">");
            result = matcherForTag.find();
        }
        matcherForTag.appendTail(sb);
        return sb.toString();
    }
}
