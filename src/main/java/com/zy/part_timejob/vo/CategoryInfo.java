/*
 * Plain category record, whose categorySeList maps integer keys to lists of subcategory entries.
 */
package com.zy.part_timejob.vo;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryInfo {
    public int categoryID;
    public String categoryName,categoryUrl,categoryDes,categoryResource;
    public HashMap<Integer, ArrayList<CategorySeInfo>> categorySeList;
}
