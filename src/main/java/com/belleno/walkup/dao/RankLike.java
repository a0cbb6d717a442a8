/*
 * Value object for one RANK_LIKE row, read and written by RankLikeDao.
 */
package com.belleno.walkup.dao;

import java.io.Serializable;

/**
 * An admiration given to userId on createDate (yyyy-MM-dd).
 */
public class RankLike implements Serializable {

    private Long id;
    private String userId;
    private String createDate;

    /**
     * Leaves id null, so inserting the object lets SQLite assign the row id, which RankLikeDao
     * writes back.
     */
    public RankLike(String userId, String createDate) {
        this.userId = userId;
        this.createDate = createDate;
    }

    /**
     * Full form with arguments in column order, as RankLikeDao.readEntity calls it.
     */
    public RankLike(Long id, String userId, String createDate) {
        this.id = id;
        this.userId = userId;
        this.createDate = createDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
