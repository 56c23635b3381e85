package com.vallavan.openaccount.sdk;

/**
 * 按名称查找资源 id
 */
public class ResourceUtil {

    /**
     * 返回包 packageName 的 R 类中 type 类资源 name 的 id ("id", "layout", "drawable", "color" ...)，找不到时返回 0
     */
    public static int getResourseIdByName(String packageName, String type, String name) {
        try {
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
