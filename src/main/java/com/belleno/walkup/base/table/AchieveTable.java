package com.belleno.walkup.base.table;

import com.lidroid.xutils.db.a.Column;
import com.lidroid.xutils.db.a.Id;

//一点名称 成就名称
//二点描述 成就描述
//三点图标 徽章图标
//五点成就ID 成就定义ID
//六点等级 成就等第
//七点需求 徽章需求描述
//八点状态 0（未获得） 1（下一个）2（已获得）
//九点成就奖励金额 type = 0
//十点成就奖励体力 type = 1
public class AchieveTable {

    //此成就属于（分组Id）
    @Column(column = "groupLevel")
    @Id(column = "u_id")

    public int groupLevel;
    //分段id（小ID）
    @Column(column = "id")
    public String id;
    //此成就属于（段落级别）同上
    @Column(column = "sectionLevel")
    public int sectionLevel;
    //此成就属于（阶数）
    @Column(column = "achieveLevel")
    public int achieveLevel;
    //用户ID
    @Column(column = "f_userid")
    public String f_userid;
    //成就名称
    @Column(column = "name")
    public String name;
    //成就描述
    @Column(column = "achievementDes")
    public String achievementDes;
    //成就图标
    @Column(column = "achievementIcon")
    public int achievementIcon;
    //成就需求
    @Column(column = "achievementReq")
    public String achievementReq;
    //成就定义id
    @Column(column = "achievementId")
    public String achievementId;
    //成就状态：0（未获得） 1（下一个）2（已获得）
    @Column(column = "achievementStatus")
    public int achievementStatus;
    //成就时间戳
    @Column(column = "timestamp")
    public long timestamp;
    //成就奖励体力
    @Column(column = "achievemenRewardEenergy")
    public String achievemenRewardEenergy;
    //成就奖励金额
    @Column(column = "achievementRewardMoney")
    public String achievementRewardMoney;

    /**
     * This is a String column separate from the int achievementStatus (0/1/2); nothing here keeps
     * the two in step.
     */
    @Column(column = "status")
    public String status;
}
