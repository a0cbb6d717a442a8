/*
 * Ranking page holding the caller's own rank as a string and the RankInfo rows.
 */
package com.belleno.walkup.base.bean;

import java.util.List;

public class RankResult extends BaseResult {

    public String myranking;//用户自己的排名    当myranking＞paihanglist长度，按＞paihanglist长度+1返回
    public List<RankInfo> paihanglist;

}
