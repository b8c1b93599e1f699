/*
 * Configuration of one raffle group, all kept as Strings: titles and description, tip text with
 * its colours, win limits, city, start and end times and a now value.
 */
package com.lb.duoduo.module.Entity;

/**
 * 摇一摇红包的分组信息
 */
public class RaffleGroupInfoEntity {
    public String id;
    public String img;
    public String group_name;
    public String titile;
    public String desc;

    public String max_win_count; // 最多中奖次数
    public String extra_chance; // 双人同摇后获取的机会

    public String city_id;
    public String start_time;
    public String end_time;
    public String is_enable;

    public String tip_txt;
    public String tip_txt_color;
    public String tip_bg_color;
    public String date_add;

    /**
     * 当前时间
     */
    public String now;
}
