package com.almero.weather.net;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <h5>Description</h5>
 * XML 파일 구문 분석을위한 유틸리티 클래스.
 */
class DOMParserHelper {

    /**
     * <h5>Description:</h5>
     * 태그 이름이 일치하는 첫 번째 XML 요소를 반환합니다.
     *
     *
     * 반환 : 첫 번째 요소, 없거나 요소 노드가 아니면 null
     *
     * @param dom
     *            XML DOM 문서.
     * @param name
     *            요소 이름. 태그 이름과 정확히 일치해야 합니다.
     */
    public static Element getFirstElement(Document dom, String name) {
        Element fe = null;

        NodeList nodelst = dom.getElementsByTagName(name);
        if (nodelst.getLength() >= 1) {
            Node firstEl = nodelst.item(0);
            if (firstEl.getNodeType() == Node.ELEMENT_NODE) {
                fe = (Element) firstEl;
            }
        }
        return fe;
    }

    /**
     * <h5>description:</h5>
     * 지정된 이름의 첫 번째 하위 요소가 가진 텍스트를 반환합니다.
     *
     *
     * 반환 : 하위 요소의 텍스트, 없으면 빈 문자열.
     *
     * @param elem
     *            parent 요소
     * @param matchName
     *            찾을 하위 요소의 이름
     */
    public static String getChildNodeValue(Element elem, String matchName) {
        String sret = "";
        if (elem == null || matchName == null) {
            return sret;
        }
        NodeList nl = elem.getElementsByTagName(matchName);
        if (nl != null && nl.getLength() > 0) {
            Node child = nl.item(0).getFirstChild();
            if (child != null && child.getNodeType() == Node.TEXT_NODE) {
                sret = child.getNodeValue();
            }
        }

        return sret;
    }

}
