package com.ixlalin.batter;

/**
 * Name parts and digits for generated test data (see bean/TestData).
 */
public class Data {

    /** Common surnames, one character each. */
    public static String FIRSTNAME = "赵钱孙李周吴郑王冯陈褚卫蒋沈韩杨朱秦尤许何吕施张孔曹严华金魏陶姜"
            + "戚谢邹喻柏水窦章云苏潘葛奚范彭郎鲁韦昌马苗凤花方俞任袁柳鲍史唐费廉岑薛雷贺倪汤"
            + "殷罗毕郝邬安常乐于时傅皮卞齐康伍余元卜顾孟平黄和穆萧尹姚邵湛汪祁毛禹狄米贝明臧";

    /** Given names. */
    public static String[] fullName = {"伟", "芳", "娜", "秀英", "敏", "静", "丽", "强", "磊", "军",
            "洋", "勇", "艳", "杰", "娟", "涛", "明", "超", "秀兰", "霞", "平", "刚", "桂英", "子涵",
            "欣怡", "梓萱", "浩然", "宇轩", "思远", "雨桐", "俊杰", "晨曦", "嘉怡", "一诺", "佳琪"};

    public static String[] numbers = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
}
