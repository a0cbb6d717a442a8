/*
 * Runs background network work when the service is started: an intent extra decides whether the
 * saved login profile is refreshed first or the app version check runs straight away, and a
 * successful version check then drives the city resource sync. Each step is an ApiClient request
 * whose BaseCallback handler starts the next step, so the steps are chained through callbacks
 * rather than run in sequence. On Wi-Fi, the city resource version from the server is compared
 * with the one stored in PreferenceStore, the server's file list is merged into the DbManager
 * table, and rows not yet downloaded are fetched, checked against their MD5 sign and unzipped. One
 * AtomicInteger shared by the download callbacks counts open requests, so the last one to finish
 * stops the service and clears the cache.
 */
package com.belleno.walkup.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.belleno.walkup.base.HttpResult;
import com.belleno.walkup.api.CoreApi;
import com.belleno.walkup.api.UserRegisterApi;
import com.belleno.walkup.beans.ResFileList;
import com.belleno.walkup.beans.ResVersionInfo;
import com.belleno.walkup.beans.RespLoginInfo;
import com.belleno.walkup.beans.UserInfo;
import com.belleno.walkup.beans.VersionInfo;
import com.belleno.walkup.network.ApiClient;
import com.belleno.walkup.network.BaseCallback;
import com.belleno.walkup.dao.FileInfo;
import com.belleno.walkup.utils.DbManager;
import com.belleno.walkup.utils.DeviceInfo;
import com.belleno.walkup.utils.FileHelper;
import com.belleno.walkup.utils.FileUtils;
import com.belleno.walkup.utils.LocaleUtils;
import com.belleno.walkup.utils.NetworkUtils;
import com.belleno.walkup.utils.PreferenceStore;
import com.belleno.walkup.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Started-only service that refreshes the login profile, checks the app version and, on Wi-Fi,
 * syncs and downloads city resource files. It stops itself off Wi-Fi, when the file table is
 * empty, or after every pending file request has completed.
 */
public class NetService extends Service {

    private ApiClient apiClient;
    private PreferenceStore preferences;
    /**
     * Holds the FileInfo rows; each row's isDownLoad flag records whether that city file still has
     * to be fetched.
     */
    private DbManager fileInfoDao;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; work starts only through startService and
        // onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The three singletons are fetched once here, and every request callback below relies on
        // them already being set.
        apiClient = ApiClient.getInstance(NetService.this);
        preferences = PreferenceStore.getInstance();
        fileInfoDao = DbManager.getInstance(NetService.this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which Android passes when it restarts a sticky service, starts no work.
        if(intent != null){
            // A missing extra reads as false, so only the version check runs.
            boolean isLogin = intent.getBooleanExtra("isLogin",false);
            if(isLogin){
                refreshLoginInfo();
            }else {
                checkAppVersion();
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void refreshLoginInfo() {
        String userId = preferences.getString("userId",null);
        String token = preferences.getString("token",null);
        // Both values must be non-empty. Otherwise the profile refresh is skipped and the chain
        // goes straight to the version check.
        if(!TextUtils.isEmpty(userId)&&!TextUtils.isEmpty(token)){
            Call<HttpResult<RespLoginInfo>> call = apiClient.createService(CoreApi.class).getNewestUserInfo(userId, token ,LocaleUtils.getRegionCode(),LocaleUtils.getCurrencyLanguage(), "android");
            BaseCallback callback = new BaseCallback<HttpResult<RespLoginInfo>>(NetService.this){
                @Override
                protected void handleSuccess(Call<HttpResult<RespLoginInfo>> call, Response<HttpResult<RespLoginInfo>> response) {
                    HttpResult<RespLoginInfo>  result = response.body();
                    RespLoginInfo data = result.getData();
                    // The token-change broadcast goes out for any reply other than status 1 with
                    // code 4000, and the version check still runs after it.
                    if(1!=result.getStatus()||4000!=result.getErrorCode()){
                        sendBroadcast(new Intent("com.belleno.walkup.USER_TOKEN_CHANGE"));
                    }
                    checkAppVersion();
                    UserInfo userInfo = data != null ? data.getUserInfo() : null;
                    if(userInfo!=null){
                        File avatarFile = new File(getExternalCacheDir()+ File.separator+ "uploadFile.png");
                        // The stored profile is read before saveUserInfo overwrites it below;
                        // reversing the order would make the URLs always match. The avatar is
                        // fetched again when the URL has changed or when the cached png is
                        // missing.
                        if(!TextUtils.equals(preferences.getUserInfo().getHeadImgurl(),userInfo.getHeadImgurl())
                                ||!avatarFile.exists()){
                            downloadAvatar(userInfo.getHeadImgurl());
                        }
                        preferences.saveUserInfo(userInfo);
                    }
                }

                // When the refresh fails, nothing further runs: there is no version check, city
                // sync or stopSelf.
                @Override
                protected void handleFailure(Call<HttpResult<RespLoginInfo>> call, Throwable t) {

                }
            };
            apiClient.enqueue(call,callback);

        }else {
            checkAppVersion();
        }

    }

    private void downloadAvatar(String avatarUrl) {
        if(!TextUtils.isEmpty(avatarUrl)){
            Call<ResponseBody> call = apiClient.createService(UserRegisterApi.class).fetchUrl(avatarUrl);
            apiClient.enqueue(call,new BaseCallback<ResponseBody>(NetService.this) {
                @Override
                protected void handleSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.isSuccessful()){
                        // Written under the same file name that the refresh step checks for.
                        FileUtils.saveResponseBody(NetService.this,response.body(),"uploadFile.png");
                    }
                }

                @Override
                protected void handleFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    private void checkAppVersion() {
        Call<HttpResult<ResVersionInfo>> call = apiClient.createService(CoreApi.class).getAppVersion(LocaleUtils.getRegionCode(),"android",LocaleUtils.getCurrencyLanguage());
        BaseCallback callback = new BaseCallback<HttpResult<ResVersionInfo>>(NetService.this){
            @Override
            protected void handleSuccess(Call<HttpResult<ResVersionInfo>> call, Response<HttpResult<ResVersionInfo>> response) {
                HttpResult<ResVersionInfo> result = response.body();
                ResVersionInfo data = result.getData();
                // A non-success reply with code 4109 only sends the token-change broadcast, and
                // the city sync is not started.
                if(1!=result.getStatus()&&4109==result.getErrorCode()){
                    sendBroadcast(new Intent("com.belleno.walkup.USER_TOKEN_CHANGE"));
                }else if(1==result.getStatus()&&4000==result.getErrorCode()){
                    int nowVersionCode = DeviceInfo.getVersionCode(NetService.this);
                    VersionInfo versionInfo = data.getVersion();
                    int latestVersionCode = versionInfo.getNowVersionNum();
                    int lowVersionCode = versionInfo.getLowVersionNum();
                    // State 1 means the version is current, 2 that it is at or above the low
                    // number but below the latest, and 3 that it is below the low number. With low
                    // 3 and latest 7: current 2 gives 3, current 5 gives 2, and current 7 gives 1.
                    int checkVersionState = 1;
                    if(nowVersionCode<lowVersionCode){
                        checkVersionState = 3;
                    }else if(nowVersionCode<latestVersionCode&&nowVersionCode>=lowVersionCode){
                        checkVersionState = 2;
                    }
                    Intent intent = new Intent("com.belleno.walkup.APP_UPGRADE");
                    intent.putExtra("versionInfo",versionInfo);
                    intent.putExtra("checkVersionState",checkVersionState);
                    sendBroadcast(intent);
                    // City resources are handled only on this success path.
                    handleVersionInfo(versionInfo);
                }else {
                    // Any other reply shows the server's error message as a toast.
                    ToastUtils.showToast(NetService.this,result.getErrMsg());
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResVersionInfo>> call, Throwable t) {

            }
        };
        apiClient.enqueue(call,callback);
    }

    /**
     * 去api读取文件列表，并将其与数据库进行比较，将更新部分写入数据库
     */
    private void syncCityFileList(int version) {
        String userId = preferences.getString("userId",null);
        String token = preferences.getString("token",null);
        // The list is requested relative to the version stored locally. The version argument is
        // what gets stored once the reply succeeds.
        int localVersion = preferences.getInt("city_download_version",0);

        CoreApi api = apiClient.createService(CoreApi.class);
        Call<HttpResult<ResFileList>> call;
        // Unlike refreshLoginInfo, only null is tested here, so empty strings are sent as they
        // are.
        if(userId!=null&&token!=null){
            call = api.getCityResourceListByVersion(userId,token,localVersion,LocaleUtils.getRegionCode(),LocaleUtils.getCurrencyLanguage(),"android");
        }else {
            call = api.getCityResourceListByVersion("test", "test",localVersion,LocaleUtils.getRegionCode(),LocaleUtils.getCurrencyLanguage(),"android");
        }

        BaseCallback callback = new BaseCallback<HttpResult<ResFileList>>(NetService.this) {
            @Override
            protected void handleSuccess(Call<HttpResult<ResFileList>> call, Response<HttpResult<ResFileList>> response) {
                HttpResult<ResFileList> result = response.body();
                if (result.getStatus() == 1 && result.getErrorCode() == 4000) {
                    // The new version is saved as soon as the server answers successfully. Later
                    // runs with the same server version then take the unchanged-version branch of
                    // handleVersionInfo.
                    preferences.putInt("city_download_version",version);
                    // 判断本地文件列表是否存在
                    List<FileInfo> serverFileInfo = result.getData().getList();
                    List<FileInfo> dbInfoList = fileInfoDao.getAllFiles();
                    if (dbInfoList != null && dbInfoList.size() != 0) {
                        // 本地文件列表存在，进行列表比较去掉本地文件列表中存在的项，将新添加的文件写入数据库
                        if (serverFileInfo != null && serverFileInfo.size() > 0) {
                            // Server entries equal to an existing row, by FileInfo.equals, are
                            // dropped. Only the remaining entries are saved, as new rows that are
                            // not yet downloaded. This branch starts no download itself.
                            serverFileInfo.removeAll(dbInfoList);
                            for (int i = 0; i < serverFileInfo.size(); i++) {
                                serverFileInfo.get(i).setIsDownLoad(false);
                                fileInfoDao.saveFile(serverFileInfo.get(i));
                            }
                        }
                    } else {
                        // 原数据库为空
                        if (serverFileInfo != null && serverFileInfo.size() > 0) {
                            for (FileInfo info: serverFileInfo) {
                                // Each row is rebuilt from just four fields, so no other field
                                // from the server reaches the table.
                                FileInfo fileInfo = new FileInfo();
                                fileInfo.setCityId(info.getCityId());
                                fileInfo.setFileUrl(info.getFileUrl());
                                fileInfo.setFileSign(info.getFileSign());
                                fileInfo.setVersionNum(info.getVersionNum());
                                fileInfo.setIsDownLoad(false);
                                fileInfoDao.saveFile(fileInfo);
                            }
                        }
                        // Rows synced into the empty table are downloaded now; with none the service ends.
                        downloadPendingCityFiles();
                    }
                }
            }

            @Override
            protected void handleFailure(Call<HttpResult<ResFileList>> call, Throwable t) {

            }
        };
        apiClient.enqueue(call, callback);
    }

    /**
     * 处理更新信息
     */
    private void handleVersionInfo(VersionInfo versionInfo) {
        // 1 表示 WiFi 网络，非 WiFi 时不下载城市资源
        if(NetworkUtils.getNetworkType(NetService.this)!= 1){
            stopSelf();
            return;
        }
        // The server version is compared with the stored one, which defaults to 0. For example,
        // server 5 and stored 3 lead to a sync for version 5 followed by a download pass.
        if (versionInfo.getCityResourceVersion() != preferences.getInt("city_download_version", 0)) {
            syncCityFileList(versionInfo.getCityResourceVersion());
            // The download pass reads whatever rows the table holds when it runs. With none, or
            // with every row downloaded, it stops the service.
            downloadPendingCityFiles();
        } else {
            // 当版本信息未更新，判断数据库是否存在，不存在则读取api
            List<FileInfo> fileInfos = fileInfoDao.getAllFiles();
            if (fileInfos != null && fileInfos.size() > 0) {
                downloadPendingCityFiles();
            } else {
                // The stored version is passed back unchanged, so only the empty table is
                // refilled.
                syncCityFileList(preferences.getInt("city_download_version", 0));
            }
        }
    }

    /**
     * 从数据库读取文件列表并将其未下载的文件下载到本地
     */
    private void downloadPendingCityFiles() {
        final List<FileInfo> files = fileInfoDao.getAllFiles();
        if (files != null && files.size() != 0) {
            int length = files.size();
            // Starts at the number of rows not yet downloaded and is shared by every request
            // callback. The count is complete before any request is enqueued, so an early reply
            // cannot bring it to zero while requests remain unsent.
            final AtomicInteger remaining = new AtomicInteger(0);
            for (FileInfo info : files) {
                if (!info.getIsDownLoad()) {
                    remaining.incrementAndGet();
                }
            }
            // When every row is downloaded, the service stops without clearing the cache.
            if (remaining.get() == 0) {
                stopSelf();
                return;
            }
            for (int i = 0; i < length; i++) {
                if (!files.get(i).getIsDownLoad()) {

                    Call<ResponseBody> call = apiClient.createService(UserRegisterApi.class).fetchUrl(files.get(i).getFileUrl());
                    // A final copy of i lets each callback find its own row in the shared list.
                    final int index = i;
                    BaseCallback callback = new BaseCallback<ResponseBody>(NetService.this) {
                        @Override
                        protected void handleSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                FileUtils.saveResponseBody(NetService.this, response.body(), files.get(index).getCityId() + ".zip");
                                // The row is marked downloaded and saved before the MD5 check. It
                                // is reset below if the check fails or throws.
                                files.get(index).setIsDownLoad(true);
                                fileInfoDao.updateFile(files.get(index));
                                try {
                                    String currentMd5 = FileHelper.getFileMd5(NetService.this, files.get(index).getCityId() + ".zip");
                                    // The zip is unpacked only when its MD5 matches the row's file
                                    // sign. On a mismatch the zip is deleted, the row is reset to
                                    // not downloaded, and an error report with code 3 is sent.
                                    if(TextUtils.equals(currentMd5,files.get(index).getFileSign())){
                                        FileUtils.extractZip(NetService.this, files.get(index).getCityId() + ".zip");
                                    }else {
                                        File deleteFile = new File(getExternalCacheDir() + "/" + files.get(index).getCityId() + ".zip");
                                        deleteFile.delete();
                                        files.get(index).setIsDownLoad(false);
                                        FileHelper.uploadErrorReport(getApplicationContext(), files.get(index).getCityId(), 3);
                                        fileInfoDao.updateFile(files.get(index));
                                    }
                                } catch (IOException e) {
                                    // On an I/O error the row is reset so the file is fetched again on a later run.
                                    e.printStackTrace();
                                    files.get(index).setIsDownLoad(false);
                                    fileInfoDao.updateFile(files.get(index));
                                    FileHelper.uploadErrorReport(getApplicationContext(), files.get(index).getCityId(), 4);
                                }
                            } else {
                                // An unsuccessful HTTP reply sends a report with code 2. The row
                                // keeps its not-downloaded flag, so it is tried again on a later
                                // run.
                                FileHelper.uploadErrorReport(getApplicationContext(), files.get(index).getCityId(), 2);
                            }
                            // Stopping and clearing the cache wait until every pending request has
                            // completed.
                            finishPendingDownload(remaining);

                        }

                        @Override
                        protected void handleFailure(Call<ResponseBody> call, Throwable t) {
                            // A transport failure also counts as finished, so the remaining
                            // requests can still bring the count to zero.
                            finishPendingDownload(remaining);
                        }
                    };
                    apiClient.enqueue(call, callback);

                }
            }
        } else {
            // With an empty table there is nothing to download, so the service stops.
            stopSelf();
        }
    }

    private void finishPendingDownload(AtomicInteger remaining) {
        // decrementAndGet is atomic, so exactly one callback sees zero. With 3 pending rows, the
        // callbacks bring the count to 2, then 1, then 0, and only that last callback stops the
        // service and clears the cache.
        if (remaining.decrementAndGet() == 0) {
            stopSelf();
            FileUtils.clearCache(NetService.this);
        }
    }

}
