package com.belleno.walkup.beans;

import java.util.List;

/**
 * One category of the bundled achievement list: its name in both languages and
 * the achievements it holds; category is null until parsed.
 */
public class CategoryAchievement<T> {

    private String name;    //分类名
    private String nameEn;
    private List<T> category;    //该分类下的成就

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public List<T> getCategory() {
        return category;
    }
}
