/*
 * Fixed name and value pairs used as picker options; the picker shows the name, and getValue gives
 * the code behind it.
 */
package com.dorterio.bnonline;

import com.contrarywind.interfaces.IPickerViewData;

public class TypeEnum implements IPickerViewData {
    public static TypeEnum CardTypeEnun = new TypeEnum("身份证", "0");
    public static TypeEnum ManTypeEnun = new TypeEnum("男", "1");
    /**
     * Codes repeat across groups: female, ID card, mainland tax resident and debit card all use 0,
     * so a value only makes sense within its own group.
     */
    public static TypeEnum WoManTypeEnun = new TypeEnum("女", "0");
    public static TypeEnum BoTypeEnun = new TypeEnum("保密", "2");

    public static TypeEnum TAXESMainypeEnun = new TypeEnum("仅为大陆税收居民", "0");
    public static TypeEnum TAXESNonCONTypeEnun = new TypeEnum("仅为非居民", "1");
    public static TypeEnum TAXESALLTypeEnun = new TypeEnum("中国大陆及其他辖区税收居民", "2");

    public static TypeEnum BANKTypeEnun = new TypeEnum("储蓄卡", "0");
    public static TypeEnum BANKREDITTypeEnun = new TypeEnum("信用卡", "1");


    String name;
    String value;

    public TypeEnum(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getPickerViewText() {
        return this.name;
    }
}
