/*
 * Holds one comment record as public fields, with its attached image records and a nested list of
 * reply records.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class MapCommentsEntity {

    public IdEntity _id;
    public String type;
    public String content;
    public String type_id;
    public String user_id;
    public String user_icon;
    public String user_nick;
    public String date_add;
    public List<MapImagEntity> imgs;

    public List<MapReplaysEntity> replays;

}
