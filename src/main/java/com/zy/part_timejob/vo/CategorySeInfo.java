/*
 * Serializable subcategory record that carries its own ID, name and URL, plus the ID and name of
 * its parent category.
 */
package com.zy.part_timejob.vo;

import java.io.Serializable;

public class CategorySeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int categorySeID;
    public String categorySeName;
    public String categorySeUrl;
    public int categoryID,categorySeTYPe;
    public String categoryName;
}
