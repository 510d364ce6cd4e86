/*
 * Record for one stored file: its ids and location, size and times, flag fields, and the local
 * copy's path, md5 and transfer progress. The TYPE_ and FILESTATUS_ constants give the numeric
 * codes for the kind of change and for the transfer state.
 */
package com.nordenix.library.apputil;

public class AppUtilFileInfo {
    /**
     * Change-kind codes from 0 to 4; zero is the unrecognized code, which is also the default
     * value of an int field that has not been set.
     */
    public static int TYPE_UNRECOGNIZED		= 0;		//未识别
    public static int TYPE_DELETED			= 1;		//已删除
    public static int TYPE_UPDATED			= 2;		//已更新
    public static int TYPE_ADDED			= 3;		//已增加
    public static int TYPE_MOVED			= 4;		//已移动


    /**
     * Transfer-state codes from 0 to 5: unknown, then waiting, uploading and upload complete, then
     * downloading and download complete.
     */
    public static int FILESTATUS_UNKNOWN			= 0;		//缺省
    public static int FILESTATUS_WAITING			= 1;		//等待中
    public static int FILESTATUS_UPLOADING			= 2;		//上传中
    public static int FILESTATUS_UPLOADCOMPLETE		= 3;		//上传完毕
    public static int FILESTATUS_DOWNLOADING		= 4;		//下载中
    public static int FILESTATUS_DOWNLOADCOMPLETE	= 5;		//下载完毕

    public long runnid;  //标本id，通常使用此id来请求
    public String 	parent;  			  //父节点中文路径
    public String 	storage;  			  //根节点名字
    public String 	cluster;            //colony_id,集群号
    public String 	fid;				  //文件ID
    public String	app_uid;			  //添加文件的uid
    public String	name;				  //文件名，通常是最后一小节名字，如c:/dir/sub/abc/ababab 那么值为ababab
    public long		size;				  //文件大小
    public String		extend_name;		//扩展名
    public long		mtime;               //修改时间
    public long		ctime;               //创建时间
    public int		deleted;		     //删除标记位，为1则删除，为0则为没有删除
    public int		share;			     //分享标志，1为分享，0为关闭分享
    public int		offline;		     //将离线ip绑定到此设备。只能1台移动设备具有此属性，1为本设备，其他移动设备的offline为0，在更改时，可以同时更改另外的设置问0
    public int		type;              	 //类型：unknow：未识别，deleted：已删除，updated：已更新，added：已增加，0为文件夹
    public int		file_type; 			 //文件类型 0为文件夹,1为文档，2为图片，3为视频，4为音乐

    public long		ver;
    public String    md5;
    public String		linked_id;
    public String   local_md5;  //本地文件md5，有可能
    public int    	download_progress;  //本地下载进度，0-100，当前只会为0或者100
    public int    	upload_progress;	//本地上传进度，0-100
    public int    	download_status;	//用户私有标志字段，参考IAppFile.STATUS
    public int    	upload_status;		//用户私有标志字段，参考IAppFile.STATUS
    public String  local_path;  //本地文件路径
}
