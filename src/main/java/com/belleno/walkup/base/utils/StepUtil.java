/*
 * Records step counts with timestamps in the walkup_db database through greenDAO and sums them
 * over a time range. getInstance lazily builds one shared instance whose constructor opens the
 * database for writing. setTimeStep inserts one row per call, and getTimeStepNum adds the steps of
 * every row whose time lies in the range.
 */
package com.belleno.walkup.base.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belleno.walkup.dao.StepDaoMaster;
import com.belleno.walkup.dao.StepDaoMaster.WalkupDbHelper;
import com.belleno.walkup.dao.StepDaoSession;
import com.belleno.walkup.dao.StepInfo2;
import com.belleno.walkup.dao.StepInfoDao;

import java.util.List;

/**
 * 每天步数记录
 * 
 *
 */
public class StepUtil {
	
    private StepInfoDao mStepInfoDao;
	private static StepUtil mStepUtil;  
	
    private  StepUtil(Context mContext){ 
	
	WalkupDbHelper devOpenHelper = new StepDaoMaster.WalkupDbHelper(mContext, "walkup_db", null);
    SQLiteDatabase database =devOpenHelper.getWritableDatabase();
    StepDaoMaster daoMaster = new StepDaoMaster(database); //用于获取greenDao的顶级对象  
    StepDaoSession daoSession = daoMaster.newSession(); //所有实体类的Dao都挂在daoSession
    mStepInfoDao = daoSession.getStepInfoDao(); 
    }
    
    /**
     * Only the first call's context opens the database; later calls ignore their argument.
     */
    public static StepUtil getInstance(Context mContext){
    	if(mStepUtil==null){
    		mStepUtil=new StepUtil(mContext);
    	}
    	return mStepUtil;
    }
    
    public int getTimeStepNum(long startTime,long endTime){
    	// between is inclusive at both ends, so a row at endTime counts; no matching rows gives 0.
    	List<StepInfo2> mList=mStepInfoDao.queryBuilder().where(StepInfoDao.Properties.time.between(startTime,endTime)).build().list();
    	int stepNumAll=0;
    	for(StepInfo2 mStepInfo:mList){
    		stepNumAll=stepNumAll+mStepInfo.getStep();
    	}
    	return stepNumAll;
    }
    
    public void setTimeStep(long time,int step){
    	mStepInfoDao.insert(new StepInfo2(time,step));
    }
}
