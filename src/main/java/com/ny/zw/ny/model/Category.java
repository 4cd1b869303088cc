package com.ny.zw.ny.model;

import java.util.List;

public class Category {

    public long categoryId;

    public String categoryName;
    public String categoryCode;
    public String categoryDesc;
    public String categoryImage;

    public int level;

    public long createTime = 0;
    public long updateTime = 0;
    public long startTime = 0;
    public long endTime = 0;

    /**
     * Null until assigned, because no empty list is created here.
     */
    public List<Category> children;

}
