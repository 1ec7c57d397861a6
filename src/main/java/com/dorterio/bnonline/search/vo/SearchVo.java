/*
 * Plain holder for a keyword string and two integer fields, current and size.
 */
package com.dorterio.bnonline.search.vo;

public class SearchVo {
    public String keyWord;
    public int current;
    public int size;
}
