/*
 * Holds the shared string keys and integer codes used across the program: query type names and
 * parameter keys that AbstractDAO reads from a condition map, paging and date keys, field and
 * environment keys, path prefixes, and small integer codes for media types, comparisons and
 * history operations. Nothing is computed here except DAY, so changing a value changes it
 * everywhere at compile time of each user.
 */
package com.dravilix.mdk.constant;

public class CommonConstants
{

	/**
	 * AbstractDAO's private getQuery reads this key first; a condition map without it produces no
	 * query, so find returns null and getTotal returns 0.
	 */
	public static final String QUERYTYPE            = "queryType";
	/**
	 * AbstractDAO compares the type with equalsIgnoreCase, so "GETALL" also selects findAll and
	 * "getbyid" selects findEntity; every other type string is handed to the subclass's
	 * getQuery(type, condition).
	 */
	public static final String GETALL               = "getAll";
	public static final String GETPAGE              = "getPage";
	public static final String GETBYID              = "getById";
	public static final String GETBYIDS             = "getByIds";
	public static final String GETBYTYPEID          = "getByTypeId";
	public static final String GETBYLEVEL           = "getByLevel";
	public static final String GETBYFUZZY           = "getByFuzzy";
	public static final String GETBYPARENTID        = "getByParentId";
	public static final String GETBYLOGIN           = "getByLogin";
	public static final String GETBYNAME            = "getByName";
	public static final String GETBYTREEID          = "getByTreeId";
	public static final String GETBYCONDITION       = "getByCondition";
	public static final String GETBYGROUP           = "getByGroup";
	public static final String GETBYBELONGTOID      = "getByBelongtoId";
	public static final String GETBYTYPE            = "getByType";
	public static final String GETBYSTATUS          = "getByStatus";
	public static final String GETBYPHASES          = "getByPhases";
	public static final String GETBYDATE            = "getByDate";
	public static final String GETLEAF              = "getLeaf";
	public static final String GETBYCODE            = "getByCode";

	/**
	 * findEntity converts the value under this key with getIntParam, so Double, Integer and String
	 * values work and a missing or other-typed value becomes id 0.
	 */
	public static final String PARAM_ID             = "id";
	public static final String PARAM_IDS            = "ids";
	public static final String PARAM_TYPE_ID        = "typeId";
	public static final String PARAM_TREE_ID        = "treeId";
	public static final String PARAM_LEVEL          = "level";
	public static final String PARAM_FUZZY_KEY      = "fuzzyKey";
	public static final String PARAM_PARENT_ID      = "parentId";
	public static final String PARAM_INCLUDE_SELF   = "selfFlag";
	/**
	 * getIdByName uses this as the Criteria property name, so the model class needs a mapped
	 * property called name.
	 */
	public static final String PARAM_NAME           = "name";
	public static final String PARAM_GROUP_ID       = "groupId";
	public static final String PARAM_MEDIA_TYPE     = "type";
	public static final String PARAM_BELONGTO_ID    = "belongtoId";
	public static final String PARAM_DOMAIN         = "domain";
	public static final String PARAM_CODE           = "code";
	public static final String PARAM_DISCFLAG       = "discFlag";

	public static final String PARAM_ACCOUNT_NAME   = "account";
	public static final String PARAM_ACCOUNT_PASSWD = "passwd";
	public static final String PARAM_ACCOUNT_GROUPNO = "groupNo";

	/**
	 * A Boolean true under this key makes getPreSB and getSubSB wrap the query-all HQL in a count
	 * and turns paging off; a non-Boolean value throws ClassCastException on the cast.
	 */
	public static final String PARAM_TOTAL_FLAG     = "totalFlag";
	/**
	 * A Boolean true enables setFirstResult and setMaxResults with the start and limit values
	 * below.
	 */
	public static final String PARAM_PAGE_FLAG      = "pageFlag";
	public static final String PARAM_PAGE_START     = "start";
	public static final String PARAM_PAGE_LIMIT     = "limit";
	public static final String PARAM_PAGE_NO        = "page";
	public static final String PARAM_STARTDATE      = "startDate";
	public static final String PARAM_ENDDATE        = "endDate";

	public static final String FIELD_PHASE          = "phase";
	public static final String FIELD_STATUS         = "status";

	public static final String TN_ID_SPLITTER       = "_";
	public static final String TN_ROOT              = "root";
	public static final int TN_DICTIONARY           = 1001;
	public static final String NAME_SPLITTER        = "/";

	public static final String IMAGE_PATH           = "shared/images/";
	public static final String VIDEO_PATH           = "shared/videos/";
	public static final String FUJIAN_PATH          = "shared/fujians/";
	public static final String AUDIO_PATH           = "shared/audio/";
	public static final String UPLOAD_PATH          = "Upload/";

	public static final int MEDIA_TYPE_IMAGE        = 1;
	public static final int MEDIA_TYPE_VIDEO        = 2;
	public static final int MEDIA_TYPE_FUJIAN       = 3;
	public static final int MEDIA_TYPE_AUDIO        = 4;

	public static final int COMP_GT                 = 1;
	public static final int COMP_EQ                 = 2;
	public static final int COMP_LT                 = 3;

	/**
	 * Evaluated in int arithmetic before widening to long: 24*60*60*1000 = 86,400,000, under
	 * Integer.MAX_VALUE, so it is exact; a longer span written the same way, such as 30 days,
	 * would overflow int unless one factor is a long literal.
	 */
	public static final long DAY                    = 24 * 60 * 60 * 1000;

	public static final String ENV_GROUP_ID         = "groupId";
	public static final String ENV_ACCOUNT_ID       = "accountId";
	public static final String ENV_CAPABILITY       = "capability";
	public static final String ENV_ADMIN_FLAG       = "adminFlag";
	
	/**
	 * Three distinct codes 1, 2 and 3; a stored code must match one of these exactly to be told
	 * apart.
	 */
	public static final int OPERATE_HISTORY_ADD 	= 1;
	public static final int OPERATE_HISTORY_UPDATE	= 2;
	public static final int OPERATE_HISTORY_DETELE	= 3;
}
