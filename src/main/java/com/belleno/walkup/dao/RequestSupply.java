/*
 * Value object for one REQUEST_SUPPLY row, read and written by RequestSupplyDao.
 */
package com.belleno.walkup.dao;

import java.io.Serializable;

/**
 * A supply request sent to userId on nowTime (yyyy-MM-dd).
 */
public class RequestSupply implements Serializable {

    private Long id;
    private String userId;
    /**
     * Primitive, so it is never null; it defaults to 0 and maps to a NOT NULL column.
     */
    private int productId;
    private String nowTime;

    /**
     * Omits id, so an insert gets a row id assigned by SQLite and written back by the DAO.
     */
    public RequestSupply(String userId, int productId, String nowTime) {
        this.userId = userId;
        this.productId = productId;
        this.nowTime = nowTime;
    }

    /**
     * Argument order matches column order, as RequestSupplyDao.readEntity uses it.
     */
    public RequestSupply(Long id, String userId, int productId, String nowTime) {
        this.id = id;
        this.userId = userId;
        this.productId = productId;
        this.nowTime = nowTime;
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

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }
}
