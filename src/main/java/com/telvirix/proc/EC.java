/*
 * Defines the integer result codes used across the protocol. SUCCESS is 0, and every other code
 * sits in a named block that runs from a *_ERROR base up to a *_ERROR_LIMIT top, so a code's block
 * can be found by comparing it with those bounds. Blocks are declared out of numeric order and
 * none of them overlap. From lowest to highest they are AGENT 100–199, XA 1000–1299, XE 1500–1699,
 * XI 1700–1999, XP 2000–2499, XR 2500–2999, XL 3000–3499, XL_GAME 3500–3999, XC 4000–4799, XK
 * 4800–4899, XN from 5000, XU 5500–5899, XS 5900–5999, XD 6000–6099 and XG 10000–19999.
 */
package com.telvirix.proc;

/**
 * Every member is a static final int set to a constant, so Java inlines the values into the
 * classes that read them; changing a number means recompiling those classes as well.
 */
public final class EC {

	//正常
	public static final int SUCCESS										= 0;

	/**
	 * Members of this block use 1001–1015, 1017–1023, 1201–1202 and 1297–1298; every other value
	 * up to XA_ERROR_LIMIT is free.
	 */
	public static final int XA_ERROR									= 1000;
	public static final int XA_INVALID_ARG								= 1001;
	public static final int XA_NOT_SUPPORT								= 1002;
	public static final int XA_VERIFY_KEY								= 1003;
	public static final int XA_UID_DISABLE								= 1004;
	public static final int XA_NOT_FOUND_UID							= 1005;
	public static final int XA_NOT_FOUND_ACCOUNT						= 1006;
	public static final int XA_ACCOUNT_EXIST							= 1007;
	public static final int XA_INVALID_TOKEN							= 1008;
	public static final int XA_INVALID_PASSWD							= 1009;
	public static final int XA_DUPLICATE_BIND							= 1010;
	public static final int XA_DATABASE_ERROR							= 1011;
	public static final int XA_SENDMAIL_FAILED 							= 1012; //邮件发送失败
	public static final int XA_OPERATE_TIMEOUT 							= 1013;
	public static final int XA_OPEN_API_ERROR 							= 1014; //调用第三方开发接口发生错误
	public static final int XA_NOT_FOUND_DEVICEID 						= 1015; //找不到设备ID
	/**
	 * 1016 is left unassigned between the previous code and this one.
	 */
	public static final int XA_NOT_FOUND_SINA_ACCOUNT 					= 1017;
	public static final int XA_NOT_FOUND_TENCENT_ACCOUNT 				= 1018;
	public static final int XA_NOT_FOUND_FACEBOOK_ACCOUNT				= 1019;
	public static final int XA_NOT_FOUND__ACCOUNT_BY_UID 				= 1020; //找不到 账号
	public static final int XA_NOT_FOUND__ACCOUNT_BY_PHONE 				= 1021; //手机号码找不到 账号
	public static final int XA_NOT_FOUND__ACCOUNT_BY_MAIL 				= 1022; //邮箱找不到 账号
	public static final int XA_NOT_FOUND__ACCOUNT_BY_WEIXIN 			= 1023; //微信 找不到 账号

	/**
	 * A second group inside the XA block, separated from the 1000s run by the unused values
	 * 1024–1200.
	 */
	public static final int XA_PHONE_ALREADY_BIND 						= 1201;
	public static final int XA_MAIL_ALREADY_BIND 						= 1202; //邮箱已经被绑定

	/**
	 * These two sit just below the block's top value of 1299.
	 */
	public static final int XA_INVALID_SESSION 							= 1297;
	public static final int XA_INVALID_TICKET							= 1298;


	/**
	 * Top value of the XA block; the next block, XE, starts 201 higher at 1500.
	 */
	public static final int XA_ERROR_LIMIT								= 1299;


	/**
	 * XC_ERROR_LIMIT 4799 is one below XK_ERROR, so the two blocks meet with no gap; members so
	 * far reach only 4017.
	 */
	public static final int XC_ERROR										= 4000;
	public static final int XC_INVALID_ARG							= 4001;
	public static final int XC_NOT_SUPPORT							= 4002;
	public static final int XC_DB_ERROR								= 4003;
	public static final int XC_INVALID_SESSION						= 4004;
	public static final int XC_SERVER_ID_NOT_EXIST					= 4005;
	public static final int XC_REPEAT_REGISTER						= 4006;
	public static final int XC_INVALID_PASSWORD						= 4007;
	public static final int XC_ALREADY_REGISTER	  					= 4008;

	public static final int XC_INVALID_TICKET		  				= 4009;
	public static final int XC_TRANSFER_TIMEOUT			  			= 4010;		//请求超时
	public static final int XC_TRANSFER_ERROR				  		= 4011;		//连接失败或者连接服务端的oss服务异常
	public static final int XC_CODE_NOT_EXIST				  		= 4012;
	public static final int XC_CODE_ALREADY_USED					= 4013;
	public static final int XC_CODE_COUNT_LIMIT					  	= 4014;
	public static final int XC_CODE_PLATFORM_LIMIT				  	= 4015;
	public static final int XC_CODE_GROUP_LIMIT					  	= 4016;
	public static final int XC_CODE_TIME_LIMIT						= 4017;


	public static final int XC_ERROR_LIMIT					= 4799;


	/**
	 * A block with only its bounds and no individual codes.
	 */
	public static final int XK_ERROR										= 4800;
	public static final int XK_ERROR_LIMIT								= 4899;


	/**
	 * Numerically below XC although declared after it; from XE_ERROR at 1500 up to XK_ERROR_LIMIT
	 * at 4899 the blocks follow each other without a gap.
	 */
	public static final int XL_ERROR										= 3000;
	public static final int XL_ALREADY_CONNECTED					= 3001;
	public static final int XL_ERROR_LIMIT								= 3499;


	/**
	 * Starts one above XL_ERROR_LIMIT and, like XK, defines only its bounds.
	 */
	public static final int XL_GAME_ERROR									= 3500;

	public static final int XL_GAME_ERROR_LIMIT						= 3999;

	/**
	 * No XN_ERROR_LIMIT exists; the next base above is XU_ERROR at 5500, and members so far end at
	 * 5004.
	 */
	public static final int XN_ERROR										= 5000;
	public static final int XN_TIMEOUT									= 5001;
	public static final int XN_INVALID_ARG								= 5002;
	public static final int XN_NOT_SUPPORT								= 5003;
	public static final int XN_SAVE_FAIL 								= 5004;


	/**
	 * XU ends at 5899 and XS starts at 5900, so these two blocks are adjacent.
	 */
	public static final int XU_ERROR										= 5500;


	public static final int XU_ERROR_LIMIT					= 5899;

	public static final int XS_ERROR										= 5900; //服务器忙，请跳过。
	public static final int XS_ERROR_LIMIT								= 5999;

	/**
	 * Fills 2000–2499 between XI_ERROR_LIMIT 1999 and XR_ERROR 2500.
	 */
	public static final int XP_ERROR												= 2000;
	public static final int XP_OPERATE_TIMEOUT							= 2001;
	public static final int XP_NOT_AUTH											= 2002;
	public static final int XP_GENERATE_PAYNO								= 2003;
	public static final int XP_SERVERID_NOT_MATCH						= 2004;
	public static final int XP_DB_ERROR											= 2005;
	public static final int XP_INVALID_ARG									= 2006;	//参数有误
	public static final int XP_UNSUPPORT_PAYCHANNEL			 		= 2007;	//不支持的支付模式
	public static final int XP_EMPTY_PRODUCTS								= 2008;	//商品不存在
	public static final int XP_THIRDPARTY_COMM_ERR 					= 2009;	// 请求第三方接口发生异常
	public static final int XP_THIRDPARTY_INVALID_PARAM			= 2010;	// 请求第三方参数有误
	public static final int XP_DEVICE_LIMITED				    = 2011;	// 游客账号不允许充值，请用引导玩家用社交账号登录
	public static final int XP_PAY_FAILED 							= 2012;	// 订单错误，遇到这个错误，提示用户充值失败，订单状态为3，可以更换订单号继续购买
	public static final int XP_PAY_UNFINISHED 						= 2013;

	public static final int XP_ERROR_LIMIT													= 2499;

	/**
	 * The lowest block of the contiguous 1500–4899 run; its members use 1501–1508.
	 */
	public static final int XE_ERROR												= 1500;
	public static final int XE_TIMEOUT											= 1501;
	public static final int XE_INVALID_ARG									= 1502;
	public static final int XE_NOT_SUPPORT									= 1503;
	public static final int XE_INVALID_VERIFY_KEY						= 1504;
	public static final int XE_INVALID_GAME_CODE						= 1505;
	public static final int XE_INVALID_CLIENT_VERSION				= 1506;
	public static final int XE_FORBID								  			= 1507;
	public static final int XE_CREATEROLE_FORBID    						= 1508;

	public static final int XE_ERROR_LIMIT=1699;



	/**
	 * Members use 2501–2519; the top of 2999 is one below XL_ERROR.
	 */
	public static final int XR_ERROR												=	2500;
	public static final int XR_OPERATE_TIMEOUT							= 2501;
	public static final int XR_INVALID_ARG									=	2502;
	public static final int XR_SERVER_ALREADY_CONNECTED 		= 2503;
	public static final int XR_REDIS_ERROR 									= 2504;
	public static final int XR_MYSQL_ERROR 									= 2505;
	public static final int XR_AUTH_INVALID_USERTOKEN 			= 2506;	//非法的user token
	public static final int XR_AUTH_INVALID_TICKET 					= 2507;
	public static final int XR_CHAR_CREATE_NAME_IN_USE 			= 2508;
	public static final int XR_CHAR_CREATE_ACCOUNT_LIMIT 		= 2509;
	public static final int XR_CHAR_CREATE_SERVER_LIMIT 		= 2510;
	public static final int XR_CHAR_CREATE_DISABLED 				= 2511;
	public static final int XR_CHAR_LOGIN_NO_WORLD 					= 2512;
	public static final int XR_CHAR_LOGIN_DISABLED 					= 2513;
	public static final int XR_CHAR_NAME_PROFANE 						= 2514;
	public static final int XR_CHAR_COIN_NOT_ENOUGH 				= 2515;
	public static final int XR_DB_ERROR 						= 2516;
	public static final int XR_PAY_SIGN_UNMATCH 						= 2517;
	public static final int XR_NAME_INVALID 						= 2518;
	public static final int XR_NOT_FOUND_ROLE						= 2519;

	public static final int XR_ERROR_LIMIT=2999;

	/**
	 * Starts one above XE_ERROR_LIMIT 1699.
	 */
	public static final int XI_ERROR												= 1700;
	public static final int XI_TIMEOUT											= 1701;
	public static final int XI_INVALID_ARG									= 1702;
	public static final int XI_INVALID_STATUS								= 1703;
	public static final int XI_INVALID_VERIFY_KEY						= 1704;
	public static final int XI_DB_ERROR											= 1705;
	public static final int XI_INVALID_USER_TOKEN						= 1706;
	public static final int XI_NOT_FOUND_USER_TOKEN					= 1707; //找不到
	public static final int XI_INVALID_PHONE									= 1708;
	public static final int XI_INVALID_MAIL										= 1709;
	public static final int XI_INVALID__ACCOUNT								= 1710;
	public static final int XI_INVALID_PASSWORD							= 1711; //密码错误
	public static final int XI_NOT_FOUND_APP								= 1712; //找不到
	public static final int XI_INVALID_SIGN									= 1713; //签名校验不通过
	public static final int XI_INVALID_JSON 								= 1714; //非法json
	public static final int XI_INVALID_JSON_STRUCT 					= 1715; //非法json结构

	public static final int XI_NOT_FOUND_CHANNEL_CONFIG			= 1716; //找不到渠道配置
	public static final int XI_NOT_FOUND_CHANNEL_PRODUCTS		= 1717; //找不到商品


	public static final int XI_NOT_VALID_ENTRY_SERVER				= 1718; //服务器没有开放或是激活
	public static final int XI_INVALID__ACCOUNT_LEN					= 1719;	//account长度不符合要求
	public static final int XI_INVALID__ACCOUNT_CHA					= 1720; //account字符非法

	public static final int XI_ERROR_LIMIT							= 1999;


	/**
	 * The widest block, 10000 values, of which only 10000–10009 are used.
	 */
	public static final int XG_ERROR												= 10000;
	public static final int XG_TIMEOUT												= 10001;
	public static final int XG_INVALID_ARG									= 10002;
	public static final int XG_NOT_SUPPORT									= 10003;
	public static final int XG_INVALID_GAME_CODE						= 10004;
	public static final int XG_INVALID_ROLEID_OR_SESSION		= 10005;	//非法roleid或session
	public static final int XG_INVALID_LOGIN                = 10006;	//非法的登录或未登录
	public static final int XG_NAME_WRONG                   = 10007;	//创建时角色名字非法
	public static final int XG_NAME_TOO_LONG                = 10008;	//名字过长
	public static final int XG_NAME_REPEATED                = 10009;	//名字重复


	public static final int XG_ERROR_LIMIT									= 19999;

	/**
	 * The lowest block, 100–199; AGENT_CAN_NOT_FIND_UNION 110 and AGENT_CANNOT_FIND_UNION 114 are
	 * distinct values, so a comparison must name the exact constant.
	 */
	public static final int AGENT_ERROR = 100;
	public static final int AGENT_INVALID_ARG = 101;
	public static final int AGENT_AUTH_FAILED = 102;
	public static final int AGENT_UNMATCHED_TYPE = 103;
	public static final int AGENT_INVALID_ROLEID_OR_SESSION = 104;
	public static final int AGENT_NOSUPPORT_RESTART = 105;
	public static final int AGENT_FILE_OPERAT_FORBID = 106;
	public static final int AGENT_CANNOT_FIND_FILE = 107;
	public static final int AGENT_FILE_TOO_BIG = 108;
	public static final int AGENT_CAN_NOT_FIND_ROLE = 109;
	public static final int AGENT_CAN_NOT_FIND_UNION = 110;
	public static final int AGENT_ITEM_EXIST = 111;
	public static final int AGENT_ITEM_COUNT_TO_BIG = 112;
	public static final int AGENT_FULL = 113;
	public static final int AGENT_CANNOT_FIND_UNION = 114;
	public static final int AGENT_CAN_NOT_ZERO = 115;
	public static final int AGENET_CAN_NOT_EMPTY = 116;
	
	public static final int AGENT_ERROR_LIMIT		= 199;

	/**
	 * Members run 6000–6013 under a top of 6099, the highest block below XG.
	 */
	public static final int XD_ERROR=6000;
	public static final int XD_NO_AUTH=6001;
	public static final int XD_SERVER_NOT_FOUND=6002;
	public static final int XD_JSON_CONVERT_FAILED=6003;
	public static final int XD_REQUEST_PATH_NOT_FOUND=6004;
	public static final int XD_SEND_TO_SERVER_FAILED=6005;
	public static final int XD_ERROR_CONFIG_ITEM_ERROR=6006;
	public static final int XD_ERROR_OFFLINE=6007;

	public static final int XD_REGIST_CENTER_SERVER_ERROR=6008;
	public static final int XD_REGIST_ROLE_SERVER_ERROR=6009;
	public static final int XD_REGIST_IP_NOT_MATCHE=6010;
	public static final int XD_REGIST_PORT_NOT_MATCHE=6011;
	public static final int XD_HEATBEAT_FAILED=6012;
	public static final int XD_TIME_OUT=6013; //中控后台请求超时

	public static final int XD_ERROR_LIMIT=6099;
}
