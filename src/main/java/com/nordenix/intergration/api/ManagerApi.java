/*
 * Catalogues the HTTP endpoints this client calls on the server at AppConfig.envUrlPrimary, with
 * one enum constant per endpoint. Each constant holds one RequestHttpData, built by a setter chain
 * that always sets a URL and may also set a response bean class, a cache flag, a filter flag or a
 * retry count. Through IRequestDataEnum, the request layer reads a constant's data with
 * getRequestData. It gets the request filter, response parser and before-request controller for
 * the call from the three getDefault methods. Every constant is built once, when the enum class
 * initializes, and keeps that configuration afterwards.
 */
package com.nordenix.intergration.api;

import com.nordenix.AppConfig;
import com.nordenix.common.bean.unread.UnreadList;
import com.nordenix.common.requesthook.CommonRequestFilter;
import com.nordenix.common.requesthook.CommonResponseParser;
import com.nordenix.common.requesthook.RequestParamController;
import com.nordenix.intergration.bean.manager.ActivateDeviceListBean;
import com.nordenix.intergration.bean.manager.ActiveCodeList;
import com.nordenix.intergration.bean.manager.ActiveSuperDiskBean;
import com.nordenix.intergration.bean.manager.AddUserList;
import com.nordenix.intergration.bean.manager.AppInfoBean;
import com.nordenix.intergration.bean.manager.Auth;
import com.nordenix.intergration.bean.manager.AuthInfo;
import com.nordenix.intergration.bean.manager.AuthInfoBean;
import com.nordenix.intergration.bean.manager.BackupInfoResultBean;
import com.nordenix.intergration.bean.manager.BackupStateBean;
import com.nordenix.intergration.bean.manager.BindWays;
import com.nordenix.intergration.bean.manager.CapacityBean;
import com.nordenix.intergration.bean.manager.CheckActiveCode;
import com.nordenix.intergration.bean.manager.CheckClusterOnlineBean;
import com.nordenix.intergration.bean.manager.CheckKeyBean;
import com.nordenix.intergration.bean.manager.CheckNeedUpdateBean;
import com.nordenix.intergration.bean.manager.CheckUpdateBean;
import com.nordenix.intergration.bean.manager.ClusterDetailInfo;
import com.nordenix.intergration.bean.manager.ClusterList;
import com.nordenix.intergration.bean.manager.ClusterSimpleInfo;
import com.nordenix.intergration.bean.manager.ClusterState;
import com.nordenix.intergration.bean.manager.DevBindCluster;
import com.nordenix.intergration.bean.manager.DevList;
import com.nordenix.intergration.bean.manager.DiskListBean;
import com.nordenix.intergration.bean.manager.DiskOnlineLogListBean;
import com.nordenix.intergration.bean.manager.GenDev;
import com.nordenix.intergration.bean.manager.GetAlbumByWUserBean;
import com.nordenix.intergration.bean.manager.GetSerialBean;
import com.nordenix.intergration.bean.manager.GetShareFileSignBean;
import com.nordenix.intergration.bean.manager.GetShareSignBean;
import com.nordenix.intergration.bean.manager.GetWUserByAlbumBean;
import com.nordenix.intergration.bean.manager.GoodsListBean;
import com.nordenix.intergration.bean.manager.GuideConfigBean;
import com.nordenix.intergration.bean.manager.HelpListBean;
import com.nordenix.intergration.bean.manager.ModelInfosBean;
import com.nordenix.intergration.bean.manager.MoviePlayListBean;
import com.nordenix.intergration.bean.manager.RecoveryInfoBean;
import com.nordenix.intergration.bean.manager.RemoveBind;
import com.nordenix.intergration.bean.manager.SambaInfo;
import com.nordenix.intergration.bean.manager.SendCodeFindDirPwdBean;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.nordenix.intergration.bean.manager.StorageKeyBean;
import com.nordenix.intergration.bean.manager.StorageList;
import com.nordenix.intergration.bean.manager.SuperDiskInfoBean;
import com.nordenix.intergration.bean.manager.SuperDiskPayInfoBean;
import com.nordenix.intergration.bean.manager.UndoListBean;
import com.nordenix.intergration.bean.manager.UpgradeStatusBean;
import com.nordenix.intergration.bean.manager.UsedCapacityBean;
import com.nordenix.intergration.bean.manager.UserCapacity;
import com.nordenix.intergration.bean.manager.UserInfoDetail;
import com.nordenix.intergration.bean.manager.UserList;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestBeforeController;
import com.nordenix.request.IRequestDataEnum;
import com.nordenix.request.IRequestFilter;
import com.nordenix.request.IResponseParser;
import com.nordenix.request.http.RequestHttpData;

/**
 * Every constant shares the same four hook methods below, and only its RequestHttpData differs. To
 * add an endpoint, add one constant with its own setter chain before the terminating semicolon.
 */
public enum ManagerApi implements IRequestDataEnum {

    /**
     * Each URL is plain string concatenation of AppConfig.envUrlPrimary and a relative path that
     * has no leading slash, so the base value must end in a separator itself. For a base "X/",
     * this constant's URL is "X/stat/Event". The concatenation runs once at enum initialization,
     * so changing envUrlPrimary afterwards does not alter any URL already built here. EventStat
     * sets no bean class and turns the filter flag off.
     */
    EventStat(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "stat/Event").setUseFilter(false)),

    /**
     * This path is "app/CheckUpdate", which is separate from CheckNeedUpgrade's
     * "sc/app/CheckNeedUpdate". The two also parse into different beans, CheckUpdateBean here and
     * CheckNeedUpdateBean there.
     */
    CheckUpdate(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "app/CheckUpdate").setBaseBeanClass(CheckUpdateBean.class).setUseFilter(false)),//检查更新
    UndoList(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/UndoList").setBaseBeanClass(UndoListBean.class)),//客户端待办
    /**
     * No bean class is set, so the response goes through the default parsing path with no typed
     * result class. The same holds for every constant whose chain lacks setBaseBeanClass.
     */
    HandleActiveCode(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/HandleActiveCode")),//处理激活码申请
    /**
     * CommonConfig is the only constant that calls setTimeout_retry_num, here with 2. Every other
     * endpoint keeps whatever retry default RequestHttpData has. It also enables caching, turns
     * the filter flag off and names no bean class.
     */
    CommonConfig(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "common/Config").setIsCache(true).setUseFilter(false).setTimeout_retry_num(2)),
    /**
     * GuideConfig uses the same cache and filter settings as CommonConfig, but it adds
     * GuideConfigBean as the result type and sets no retry count.
     */
    GuideConfig(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "common/GuideConfig").setBaseBeanClass(GuideConfigBean.class).setIsCache(true).setUseFilter(false)),

    /**
     * This bean class comes from the common unread package. All the other beans named here come
     * from the manager bean package.
     */
    GetAllUnreadNum(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/unread/GetAllUnreadNum").setBaseBeanClass(UnreadList.class)),
    /*搜索mini和硬盘的mac地址获取localkey*/
    GetKeyByMac(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/storage/GetKeyByMac").setBaseBeanClass(StorageKeyBean.class)),
    /*搜索无硬盘mini的小key获取key*/
    GetKeyByMiniKey(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/storage/GetKeyByMiniKey").setBaseBeanClass(StorageKeyBean.class)),
    /*校验key是否正常*/
    CheckKey(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/storage/CheckKey")),
    /**
     * CheckKey2 differs from CheckKey above in both its path suffix and its bean. It parses into
     * CheckKeyBean, while CheckKey sets no bean class at all.
     */
    CheckKey2(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/storage/CheckKey2").setBaseBeanClass(CheckKeyBean.class)),//带产品信息
    /*绑定云端的激活*/
    Activate(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/cluster/Activate")),
    /*查询产品信息*/
    ModelInfos(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/storage/ModelInfos").setBaseBeanClass(ModelInfosBean.class)),

    /**
     * The constant name does not match its path, which ends in "WaitActives". Of the thirteen
     * constants that call setUseFilter(false), this is the only one whose path starts with "s/".
     * The rest are under "stat/", "app/", "common/" and "user/".
     */
    ActivateList(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/storage/WaitActives").setBaseBeanClass(ActivateDeviceListBean.class).setUseFilter(false)),
    /*生成小key*/
    GenDev(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "common/GenDev").setBaseBeanClass(GenDev.class).setUseFilter(false)),
    /*发验证码*/
    SendCode(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "common/SendCode").setUseFilter(false)),
    /*检验验证码*/
    CheckCode(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "common/CheckCode").setUseFilter(false)),
    /*注册*/
    Register(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "user/Register3").setBaseBeanClass(UserInfoDetail.class).setIsCache(false).setUseFilter(false)),
    /*登录*/
    Login(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "user/Login3").setBaseBeanClass(UserInfoDetail.class).setIsCache(false).setUseFilter(false)),
    /*第三方登录*/
    LoginLenovo(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "user/ThirdLoginLenovo").setBaseBeanClass(UserInfoDetail.class).setIsCache(false).setUseFilter(false)),
    /*检测激活码是否有效*/
    CheckActiveCode(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "user/CheckActiveCode").setBaseBeanClass(CheckActiveCode.class).setUseFilter(false)),
    /*获取用户信息*/
    GetUserInfo(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/Info3").setBaseBeanClass(UserInfoDetail.class).setIsCache(true)),
    //获取app信息
    GetAppInfo(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/user/AppInfos").setBaseBeanClass(AppInfoBean.class).setIsCache(true)),

    /*修改昵称*/
    UpdateNickname(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/UpdateNickname")),
    /*开关手势密码*/
    OnOffAppLock(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/AppLock")),
    /*修改手势密码*/
    ChangeAppLock(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/UpdateAppLock2")),
    /*绑定协议 传入接受 拒绝*/
    JoinReplay(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/cluster/JoinReply")),
    /*获取绑定方式*/
    GetBindWays(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/cluster/GetBindWays").setBaseBeanClass(BindWays.class)),
    /*绑定处理 传入同意 拒绝*/
    BindReply(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/cluster/BindReply")),
    /*蓝牙绑定*/
    BindByBluetooth(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/cluster/BindByBlueTooth")),
    /*根据激活码获取信息*/
    GetActiveMsgDetail(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/GetActiveMsgDetail").setBaseBeanClass(ClusterSimpleInfo.class)),
    /*拿到集群列表*/
    GetCLusterList(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/cluster/List2").setBaseBeanClass(ClusterList.class)),

    /*拿到帮助中心列表*/
    GetHelpCenter(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "common/PageConfig").setBaseBeanClass(HelpListBean.class)),

    /*拿到云端硬盘异常恢复信息*/
    GetDiskRecoveryInfo(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/RecoveryInfo").setBaseBeanClass(RecoveryInfoBean.class)),
    /*云端设备恢复*/
    DiskRecovery(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/Recovery")),
    /*更换硬盘*/
    ChangeStorage(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/ChangeStorage")),
    /*获取集群简单信息*/
    GetClusterSimpleInfo(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/cluster/SimpleInfo").setBaseBeanClass(ClusterSimpleInfo.class).setIsCache(true)),
    /*获取集群详细信息*/
    GetClusterInfo(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/cluster/Info").setBaseBeanClass(ClusterDetailInfo.class)),
    /*获取samba信息*/
    GetSambaInfo(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/samba/Info").setBaseBeanClass(SambaInfo.class)),
    /*设置samba*/
    SetSamba(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/samba/Set").setBaseBeanClass(SambaInfo.class).setIsCache(false)),
    /*samba 设密码*/
    SetSambaPwd(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/samba/SetPwd").setBaseBeanClass(SambaInfo.class).setIsCache(false)),
    /*注销集群*/
    DeleteMyCluster(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/cluster/DeleteMyCluster2").setIsCache(false)),
    /*修改名称*/
    UpdateClusterName(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/UpdateName")),
    /*修改备注*/
    UpdateClusterNote(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/UpdateNote")),
    /*拿到序列号*/
    GetSerialNum(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/storage/GetSerial").setBaseBeanClass(GetSerialBean.class)),
    /*拿到集群硬盘列表*/
    GetClusterStorageList(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/StorageList").setBaseBeanClass(StorageList.class)),
    /*集群硬盘检查*/
    StorageCheck(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/cluster/StorageCheck4").setBaseBeanClass(StorageCheckBean.class)),

    /*拿到分享签名*/
    GetShareSign(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/cluster/GetShareSign").setBaseBeanClass(GetShareSignBean.class)),
    /*拿到分享文件签名*/
    GetShareFileSign(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/cluster/GetShareFileSign").setBaseBeanClass(GetShareFileSignBean.class)),

    /*检测是否正在升级*/
    UpgradeStatus(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/cluster/UpgradeStatus").setBaseBeanClass(UpgradeStatusBean.class).setIsCache(false)),
    /*检测设备是否需要升级*/
    CheckNeedUpgrade(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/app/CheckNeedUpdate").setBaseBeanClass(CheckNeedUpdateBean.class).setIsCache(false)),

    /**
     * The path carries a version suffix, "Status3", and the response parses into ClusterState.
     * ClearWifi reuses that same bean.
     */
    GetClusterStatus(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/cluster/Status3").setBaseBeanClass(ClusterState.class)),
    /**
     * CheckOnline is under "s/storage" rather than the "sc/cluster" prefix of its neighbours, and
     * it has its own CheckClusterOnlineBean.
     */
    CheckOnline(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/storage/CheckOnline").setBaseBeanClass(CheckClusterOnlineBean.class)),
    /**
     * ClearWifi parses into ClusterState, just as GetClusterStatus does. Any change to
     * ClusterState's fields therefore affects how both of these responses are read.
     */
    ClearWifi(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/storage/ClearWifi").setBaseBeanClass(ClusterState.class)),

    /*拿到集群用户列表*/
    GetClusterUserList(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/cluster/UserList").setBaseBeanClass(UserList.class).setIsCache(true)),
    /*拿到用户容量*/
    GetUserCapacity(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/UserCapacity").setBaseBeanClass(UserCapacity.class)),
    /*集群绑定请求*/
    ClusterBindRequest(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/cluster/BindRequest")),
    /*拿到集群容量*/
    GetCapacity(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/cluster/Capacity2").setBaseBeanClass(CapacityBean.class)),
    /*拿到普通硬盘使用率*/
    GetUsedCapacity(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/cluster/GetUsedCapacity").setBaseBeanClass(UsedCapacityBean.class)),
    /*添加硬盘*/
    AddStorage(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/AddStorage")),
    /*登出*/
    LoginOut(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/LoginOut").setIsCache(false)),
    /*拿到设备列表*/
    GetDeviceList(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/DeviceList3").setBaseBeanClass(DevList.class)),
    /*设置绑定或者解绑*/
    Bind(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/Bind")),
    /*获取解绑设备*/
    RemoveBind(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/RemoveBind").setBaseBeanClass(RemoveBind.class)),
    /*设备替换*/
    ReplaceBind(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/ReplaceBind")),
    /*释放设备*/
    ReleaseDev(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/ReleaseDev2")),
    /*获取设备绑定集群*/
    GetDevBindCluster(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/DevBindCluster").setBaseBeanClass(DevBindCluster.class)),
    /*修改设备命名*/
    UpdateDevName(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/UpdateDevName")),
    /**
     * DeleteStorage and the constants after it through DeleteActivateCode leave cache and filter
     * at their defaults. Apart from AddUser, which names AddUserList, none of them sets a bean
     * class.
     */
    DeleteStorage(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/DeleteStorage")),
    /**
     * Restart sits under "sca/storage" with ClearWifi, WifiList and the Wi-Fi connect calls. It
     * sets only a URL.
     */
    Restart(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/storage/Restart")),
    /*添加单个用户*/
    AddSingleUser(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/AddSingleUser")),
    /**
     * DeleteActivateCode sets only a URL, so its result is not mapped to a typed bean. It sits
     * under the "sca/cluster" prefix rather than "s/user", where ActiveCodeList and
     * HandleActiveCode live.
     */
    DeleteActivateCode(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/DeleteActivateCode")),
    /*添加用户*/
    AddUser(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/AddUser").setBaseBeanClass(AddUserList.class)),
    /*修改用户状态*/
    UpdateUserState(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/UpdateUserState")),
    /*修改用户角色*/
    UpdateUserRole(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/UpdateRole")),
    /*修改密码*/
    UpdatePwd(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/UpdatePwd")),
    /*查找密码*/
    FindPwd(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "user/FindPwd").setUseFilter(false)),

    /*获得激活码列表*/
    GetActiveCodeList(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/ActiveCodeList").setBaseBeanClass(ActiveCodeList.class).setIsCache(true)),
    /*校验密码*/
    CheckPwd(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/CheckPwd")),
    /*删除用户*/
    DeleteUser(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/DeleteUser2")),
    /*修改用户名称*/
    UpdateUserName(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/UpdateUserName")),

    /*拿到wifi列表*/
    GetWifiList(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/storage/WifiList").setBaseBeanClass(WifiList.class)),


    /**
     * SetStorageState reuses StorageList, the bean GetClusterStorageList also uses. Changes to
     * StorageList affect both responses.
     */
    SetStorageState(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/storage/StorageState").setBaseBeanClass(StorageList.class)),
    /*请求授权信息*/
    AuthInfo(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/auth/AuthInfo").setBaseBeanClass(AuthInfo.class)),
    /*普通请求授权信息*/
    AuthInfo2(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/auth/AuthInfo2").setBaseBeanClass(AuthInfoBean.class)),
    /*普通授权*/
    Auth(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/auth/Auth").setBaseBeanClass(Auth.class)),
    /*VR授权*/
    VRAuth(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/auth/AuthVr")),
    /*二维码*/
    QRAuth(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/auth/QRAuth2")),
    /*设置小盒子连接wifi*/
    SetConnectWifi(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/storage/ConnectWifi").setIsCache(false)),
    /*小盒子连接wifi状态*/
    WifiConnectState(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/storage/ConnectState").setIsCache(false)),
    /*设置目录密码*/
    SetDirPwd(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/SetDirPwd")),
    /*校验目录密码*/
    CheckDirPwd(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/CheckDirPwd")),
    /*找回目录密码*/
    SendCodeFindDirPwd(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/common/SendCode").setBaseBeanClass(SendCodeFindDirPwdBean.class)),
    /*修改目录密码*/
    UpdateDirPwd(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/UpdateDirPwd")),
    /*商品列表*/
    GetGoodsList(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/GoodsList").setBaseBeanClass(GoodsListBean.class)),
    /*获取订单*/
    RequestPayOrder(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/user/GenOrder")),
    /*获取云端硬盘订单*/
    RequestSuperPayOrder(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/GenDiskOrder")),

    /*获取订单支付结果*/
    RequestPayResult(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "s/user/OrderStatus").setIsCache(false)),
    /**
     * The constant's spelling differs from the path it posts to, "WithdrawApply". No bean class or
     * flags are set.
     */
    WithDrawBack(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/WithdrawApply")),
    /*获取双机备份状态*/
    GetDualBackupState(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/dual_backup/State").setBaseBeanClass(BackupInfoResultBean.class)),
    /*设置双机备份状态*/
    SetDualBackupState(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/dual_backup/Set").setBaseBeanClass(BackupStateBean.class)),
    /*修改双机备份位置*/
    SetDualBackupLocation(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/dual_backup/SetLocation").setBaseBeanClass(BackupInfoResultBean.class)),
    /*修改双机备份文件路径*/
    SetDualBackupPaths(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/dual_backup/SetBackupPaths").setBaseBeanClass(BackupInfoResultBean.class)),
    /*获取电影列表*/
    GetMovieSource(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "user/FilmOnDemand").setBaseBeanClass(MoviePlayListBean.class)),
    /*获得云端硬盘列表*/
    GetDiskList(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/DiskList2").setBaseBeanClass(DiskListBean.class).setIsCache(false)),
    /*激活云端硬盘*/
    ActiveSuperDisk(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/ActiveSuperDisk2").setBaseBeanClass(ActiveSuperDiskBean.class).setIsCache(false)),
    /*获得云端硬盘详细信息*/
    SuperDiskInfo(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/cluster/SuperDiskInfo2").setBaseBeanClass(SuperDiskInfoBean.class).setIsCache(false)),
    /*获得云端硬盘在线情况*/
    GetDiskOnlineLog(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/cluster/DiskOnlineLog").setBaseBeanClass(DiskOnlineLogListBean.class).setIsCache(false)),
    /*关闭云端硬盘*/
    CloseSuperDisk(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/CloseSuperDisk").setIsCache(false)),
    /*获取云端硬盘支付信息*/
    GetDiskPayInfo(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/cluster/DiskPayInfo").setBaseBeanClass(SuperDiskPayInfoBean.class).setIsCache(false)),

    /*根据用户获得专辑*/
    GetAlbumByWUser(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/GetAlbumByWUser").setBaseBeanClass(GetAlbumByWUserBean.class)),
    /*根据专辑获得用户*/
    GetWUserByAlbum(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/cluster/GetWUserByAlbum").setBaseBeanClass(GetWUserByAlbumBean.class)),

    /*删除专辑*/
    DelWUserAlbum(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/DelWUserAlbum").setIsCache(false)),
    /*删除专辑用户*/
    DelWUser(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sca/cluster/DelWuser").setIsCache(false)),
    /*反馈链接*/
    UrlFeedBack(new RequestHttpData().setUrl(AppConfig.envUrlPrimary + "sc/common/UrlFeedBack").setIsCache(false)),

    /**
     * The list ends with a trailing comma followed by this semicolon. Java accepts that comma, and
     * the semicolon is required because the enum declares a field and methods after its constants.
     */
    ;


    /**
     * The field is assigned only in the constructor. Each constant is a single shared instance, so
     * this RequestHttpData is the one object every request for that endpoint reads.
     */
    private BaseRequestData requestData;

    /**
     * The constructor parameter type is BaseRequestData. Each constant's setter chain must
     * therefore end in a value assignable to it, which the RequestHttpData chains here do.
     */
    ManagerApi(BaseRequestData requestData) {
        // The data is stored as passed, without a copy.
        this.requestData = requestData;

    }

    /**
     * The request layer calls this to get the endpoint's URL and flags.
     */
    @Override
    public BaseRequestData getRequestData() {
        // The same object is returned on every call, not a copy. Mutating it through a setter
        // changes that endpoint's configuration for all later callers.
        return this.requestData;
    }

    /**
     * Every constant supplies the same filter source, regardless of the per-constant filter flag
     * set in its RequestHttpData.
     */
    @Override
    public IRequestFilter getDefaultRequestFilter() {
        // The result depends entirely on CommonRequestFilter.getInstance(); this enum creates no
        // filter of its own.
        return CommonRequestFilter.getInstance();
    }

    /**
     * Every endpoint is parsed by CommonResponseParser. The per-constant bean class, where one is
     * set, lives in the request data rather than here.
     */
    @Override
    public IResponseParser getDefaultResponseParser() {
        // A new parser is created on every call, so parser state is never shared between requests
        // made through this enum.
        return new CommonResponseParser();
    }

    /**
     * This is the same for every constant; per-endpoint differences come only from the request
     * data.
     */
    @Override
    public IRequestBeforeController getDefaultRequestBeforeController() {
        // A new RequestParamController is created on every call, just as the parser is. Nothing
        // from one request's controller carries over to the next.
        return new RequestParamController();
    }
}
