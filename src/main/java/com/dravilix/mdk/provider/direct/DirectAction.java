/*
 * Base for ExtJS Direct remote actions that expose record create, read, page, search, update and
 * delete calls for one entity class. Each call goes to an IBService bean for persistence, and
 * results are turned into BaseDTO or DataViewItem objects by an AbstractAdapter bean before being
 * wrapped in SimpleDataStore or ArrayDataStore replies. Both beans are fetched from the Spring
 * context during construction, using the ids a subclass sets in initBeanConfig. Subclasses also
 * supply the entity class, the JSON parse class and optional hooks that add option or extra data
 * to create and update replies.
 */
package com.dravilix.mdk.provider.direct;

import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.dravilix.mdk.context.SpringContextHolder;
import com.dravilix.mdk.model.adapter.AbstractAdapter;
import com.dravilix.mdk.model.dto.ArrayDataStore;
import com.dravilix.mdk.model.dto.BaseDTO;
import com.dravilix.mdk.model.dto.DataViewItem;
import com.dravilix.mdk.model.dto.SimpleDataStore;
import com.dravilix.mdk.model.entity.BModel;
import com.dravilix.mdk.model.entity.PageResult;
import com.dravilix.mdk.service.IBService;
import com.dravilix.mdk.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * DirectAction类定义了ExtJS直接远程调用时相应的常用接口
 */
public abstract class DirectAction
{
	// 常量：新增动作
	public static final int ACTION_ADD = 1;

	// 常量：更新动作
	public static final int ACTION_UPDATE = 2;
	
	// 常量：删除动作
	public static final int ACTION_DELETE = 3;
	
	// 常量：读取动作
	public static final int ACTION_READ = 4;
	
	// 服务BEAN的ID
	private String SERVICE_BEAN_ID = null;
	
	// 适配器BEAN的ID
	private String ADAPTER_BEAN_ID = null;
	
	// 服务对象
	protected IBService myService = null;
	
	// 适配器
	protected AbstractAdapter myAdapter = null;
	
	// 默认的Entity类
	protected Class<?> myClazz = null;

	/**
	 * 构造函数
	 */
	public DirectAction()
	{
		// Order matters: initBeanConfig must set the bean ids before init reads them, and both run
		// inside this constructor, so an override of initBeanConfig cannot rely on the subclass's
		// own instance fields, which are not yet initialized at this point.
		super();
		
		// 获取BEAN的配置信息
		this.initBeanConfig();
		
		// 初始化
		this.init();
	}
	
	
	/**
	 * 获取BEAN的配置信息
	 */
	protected void initBeanConfig()
	{
		
	}
	
	
	/**
	 * 设置服务BEAN的ID
	 */
	protected void setServiceBeanId(String serviceId)
	{
		// Only takes effect when called from initBeanConfig, because init reads the id exactly
		// once, during construction.
		this.SERVICE_BEAN_ID = serviceId;
	}
	
	
	/**
	 * 设置适配器BEAN的ID
	 */
	protected void setAdapterBeanId(String adapterId)
	{
		this.ADAPTER_BEAN_ID = adapterId;
	}
	
	
	/**
	 * 设置默认的Entity类
	 */
	protected void setDefaultClass(Class<?> clazz)
	{
		this.myClazz = clazz;
	}
	
	
	/**
	 * 初始化
	 */
	private void init()
	{
		// 初始化服务对象
		if(this.SERVICE_BEAN_ID != null && this.SERVICE_BEAN_ID.length() != 0)
		{
			// A null or empty id leaves myService null, and every method below that calls the
			// service would then throw NullPointerException.
			this.myService = (IBService)SpringContextHolder.getBean(this.SERVICE_BEAN_ID);
		}
		
		// 初始化适配器
		if(this.ADAPTER_BEAN_ID != null && this.ADAPTER_BEAN_ID.length() != 0)
		{
			this.myAdapter = (AbstractAdapter)SpringContextHolder.getBean(this.ADAPTER_BEAN_ID);
		}
	}
	
	
	/**
	 * 获取用于commitRecord()时解析数据时的Class
	 * 
	 * @return Class 解析数据时的Class
	 */
	protected Class<?> getAcceptClass()
	{
		// commitRecord parses incoming JSON with this class, so create and update through
		// createRecord/updateRecord rely on a subclass override.
		return null;
	}
	
	
	/**
	 * 获取默认Entity类的Class
	 * 
	 * @return Class 默认Entity类的Class
	 */
	protected Class<?> getDefaultClass()
	{
		return myClazz;
	}
	
	
	/**
	 * 获取处理当新增或更新记录后返回的额外数据
	 * 
	 * @param action  动作
	 * @param record  当前的数据对象
	 * @param optionData  选项数据
	 * @return 处理结果数据对象
	 */
	protected Object processOptionData(int action, BModel record, String optionData)
	{
		// Hook called by commitRecord only when optionData is non-empty; the returned value
		// becomes the reply's option data.
		return null;
	}
	
	
	/**
	 * 获取处理当新增或更新记录后返回的额外数据
	 * 
	 * @param action  动作
	 * @param record  当前的数据对象
	 * @return 处理结果数据对象
	 */
	protected Object getExtraData(int action, BModel record)
	{
		// Hook called by commitRecord after every save, even when the saved entity is null; a null
		// return adds nothing.
		return null;
	}
	
	
	/**
	 * 新增记录
	 * 
	 * @param recordData  用于新增的记录数据
	 * @param optionData  选项数据
	 * @return 处理结果数据对象
	 */
	@DirectMethod
	public SimpleDataStore<? extends BaseDTO> createRecord(String recordData, String optionData)
	{
		return this.commitRecord(ACTION_ADD, recordData, optionData);
	}
	
	
	/**
	 * 读取记录
	 * 
	 * @param condition  用于读取的条件
	 * @return 包含数据列表的处理结果数据对象
	 */
	@DirectMethod
	public ArrayDataStore readRecord(Map<String, Object> condition)
	{
		assert(condition != null);
		
		// 保存返回结果的对象
		ArrayDataStore result = new ArrayDataStore();
		
		// 数据实体列表
		List<BModel> entityList = null;

		// 读取数据
		entityList = this.read(condition);

		// 获取数据列表，并设置
		if(entityList == null || entityList.size() == 0)
		{
			// A null or empty result is reported as failure rather than as a successful empty
			// list.
			result.setSuccess(false);
		}
		else
		{			
			// 转换实体列表为数据传输对象(VO)列表
			List<BaseDTO> dataList = this.myAdapter.convert2DTOList(entityList);
			
			result.setContents(dataList);
			result.setSuccess(true);
			// The total is just the number of rows returned here.
			result.setTotal(dataList.size());
		}

		return result;
	}
	
	
	/**
	 * 获取分页记录
	 * 
	 * @param condition  用于读取的条件
	 * @return 包含数据列表的处理结果数据对象
	 */
	@DirectMethod
	public ArrayDataStore readPage(Map<String, Object> condition)
	{
		assert(condition != null);
		
		// 保存返回结果的对象
		ArrayDataStore result = new ArrayDataStore();
		
		PageResult<BModel> pageResult = null;
		// 数据实体列表
		List<BModel> entityList = null;

		// 读取数据
		pageResult = this.findPage(condition);
		
		entityList = pageResult.getData();
		// 获取数据列表，并设置
		if(entityList == null || entityList.size() == 0)
		{
			result.setSuccess(false);
		}
		else
		{			
			// 转换实体列表为数据传输对象(VO)列表
			List<BaseDTO> dataList = this.myAdapter.convert2DTOList(entityList);
			
			result.setContents(dataList);
			result.setSuccess(true);
			// The total comes from the page result, not the list size, so with 95 matches and a
			// page of 20 rows it reports 95.
			result.setTotal(pageResult.getTotal());
		}

		return result;
	}
	

	/**
	 * 读取记录，转换成DataViewItem
	 * 
	 * @param condition  用于读取的条件
	 * @return 包含数据列表的处理结果数据对象
	 */
	@DirectMethod
	public ArrayDataStore readDataView(Map<String, Object> condition)
	{
		assert(condition != null);
		
		// 保存返回结果的对象
		ArrayDataStore result = new ArrayDataStore();
		
		// 数据实体列表
		List<BModel> entityList = null;

		// 读取数据
		entityList = this.read(condition);

		// 获取数据列表，并设置
		if(entityList == null || entityList.size() == 0)
		{
			result.setSuccess(false);
		}
		else
		{			
			// 转换实体列表为视图项列表
			List<DataViewItem> dataList = this.myAdapter.convertList2DataViewItem(entityList);
			
			// Same flow as readRecord, but rows are converted to DataViewItem objects instead of
			// DTOs.
			result.setContents(dataList);
			result.setSuccess(true);
			result.setTotal(dataList.size());
		}

		return result;
	}
	
	
	/**
	 * 更新数据
	 * 
	 * @param recordData  用于更新的记录数据
	 * @param optionData  选项数据
	 * @return 处理结果数据对象
	 */
	@DirectMethod
	public SimpleDataStore<?> updateRecord(String recordData, String optionData)
	{
		return this.commitRecord(ACTION_UPDATE, recordData, optionData);
	}
	
	
	/**
	 * 更新指定记录的属性
	 * 
	 * @param id  要更新的记录的ID
	 * @param propertys  要更新的属性Map
	 * @return 处理结果数据对象
	 */
	@DirectMethod
	public SimpleDataStore<? extends BaseDTO> updateProperty(int id, Map<String, Object> propertys)
	{
		SimpleDataStore<BaseDTO> result = new SimpleDataStore<BaseDTO>();
		
		// 更新数据
		BModel entity =  null;
		// Applies the property map to the record of the default class with this id; a null entity
		// leaves the reply without data or success set.
		entity = this.myService.updateRecord(this.getDefaultClass(), id, propertys);
		
		// 设置返回结果
		if(entity != null)
		{
			BaseDTO dto = this.myAdapter.convert2DTO(entity);
			
			result.setData(dto);
			result.setSuccess(true);
		}
		
		return result;
	}


	/**
	 * 删除一条记录
	 * 
	 * @param id  要删除的记录的ID
	 * @return 包含数据列表的处理结果数据对象
	 */
	@DirectMethod
	public SimpleDataStore<?> deleteRecord(int id)
	{
		SimpleDataStore<Integer> result = new SimpleDataStore<Integer>();

		// 删除数据
		boolean ret = false;
		// On success the deleted id is echoed back as the reply's data.
		ret = this.myService.deleteRecord(this.getDefaultClass(), id);

		if(ret)
		{
			result.setSuccess(true);
			result.setData(id);
		}
		else
		{
			result.setSuccess(false);
		}

		return result;
	}
	
	
	/**
	 * 删除多条记录
	 * 
	 * @param ids  要删除的记录的ID列表
	 * @return 包含数据列表的处理结果数据对象
	 */
	@DirectMethod
	public ArrayDataStore deleteMultiRecord(Integer[] ids)
	{
		ArrayDataStore result = new ArrayDataStore();

		// 删除数据
		boolean ret = false;
		ret = this.myService.deleteMultiRecord(this.getDefaultClass(), ids);

		if(ret)
		{
			result.setSuccess(true);
			// On success the reply lists the same ids that were passed in.
			result.setContents(Arrays.asList(ids));
		}
		else
		{
			result.setSuccess(false);
		}

		return result;
	}
	
	
	/**
	 * 按指定的ID加载记录
	 * 
	 * @param id  要加载记录的ID
	 * @return 包含数据的处理结果数据对象
	 */
	@DirectMethod
	public SimpleDataStore<?> loadRecord(int id)
	{
		SimpleDataStore<BaseDTO> result = new SimpleDataStore<BaseDTO>();

		// 读取数据
		BModel entity =  null;
		// Looks up by numeric id; loadSimpleRecord uses the UUID overload instead.
		entity = this.myService.loadRecord(this.getDefaultClass(), id);
		
		if(entity != null)
		{
			BaseDTO dto = this.myAdapter.convert2DTO(entity);
			
			result.setData(dto);
			result.setSuccess(true);
		}

		return result;
	}
	
	
	/**
	 * 按指定的条件搜索记录
	 * 
	 * @param conditionJson  搜索的条件
	 * @return 数据列表的处理结果数据对象
	 */
	@DirectMethod
	public ArrayDataStore searchRecord(String conditionJson)
	{
		// 保存返回结果的对象
		ArrayDataStore result = new ArrayDataStore();
		
		// 数据实体列表
		List<BModel> entityList = null;
		
		// 读取数据
		entityList = this.myService.searchRecord(this.getDefaultClass(), conditionJson);

		// 获取数据列表，并设置
		if(entityList == null || entityList.size() == 0)
		{
			// The condition is passed to the service as the raw JSON string, unparsed.
			result.setSuccess(false);
		}
		else
		{
			// 转换实体列表为数据传输对象(VO)列表
			List<BaseDTO> dataList = this.myAdapter.convert2DTOList(entityList);
			
			result.setContents(dataList);
			result.setSuccess(true);
			result.setTotal(dataList.size());
		}

		return result;
	}
	
	
	/**
	 * 按指定的UUID加载记录
	 * 
	 * @param uuid  要加载记录的UUID
	 * @return 包含数据的处理结果数据对象
	 */
	@DirectMethod
	public SimpleDataStore<? extends BaseDTO> loadSimpleRecord(String uuid)
	{
		SimpleDataStore<BaseDTO> result = new SimpleDataStore<BaseDTO>();

		// 读取数据
		BModel entity =  null;
		entity = this.myService.loadRecord(this.getDefaultClass(), uuid);
		
		if(entity != null)
		{
			BaseDTO dto = this.myAdapter.convert2DTO(entity);
			
			result.setData(dto);
			result.setSuccess(true);
		}

		return result;
	}
	
	
	/**
	 * 新增记录
	 * 
	 * @param recordMap  用于新增的记录数据的Map集合
	 * @return 包含数据的处理结果数据对象
	 */
	@DirectMethod
	public SimpleDataStore<? extends BaseDTO> createSimpleRecord(Map<String, Object> recordMap)
	{
		SimpleDataStore<BaseDTO> result = new SimpleDataStore<BaseDTO>();
		
		// The default getModel(Map) returns null, so this method depends on a subclass override to
		// build the record.
		BModel record = this.getModel(recordMap);
		
		// 保存数据
		BModel entity =  null;
		entity = this.myService.createRecord(record);
		
		// 设置返回结果
		if(entity != null)
		{
			BaseDTO dto = this.myAdapter.convert2DTO(entity);
			
			result.setData(dto);
			result.setSuccess(true);
		}
		
		return result;
	}
	

	/**
	 * 读取记录
	 * 
	 * @param recordMap  用于读取记录的条件的Map集合，当只有id一项且存在该参数时按其UUID值只进行单条数据读取
	 * @return 包含数据列表的处理结果数据对象
	 */
	@SuppressWarnings("unchecked")
	@DirectMethod
	public ArrayDataStore readSimpleRecord(Map<String, Object> recordMap)
	{
		// Only a map holding exactly one entry, "id", takes the single-record path: {"id":"a1"}
		// loads one record by that UUID, while {"id":"a1","name":"x"} falls through to readRecord.
		if(recordMap.size() == 1 && recordMap.get("id") != null)
		{
			// 保存返回结果的对象
			ArrayDataStore result = new ArrayDataStore();
			// 返回数据列表
			List contents = new ArrayList();
			
			// The id here is a UUID string; a value of another type throws ClassCastException.
			String uuid = (String)recordMap.get("id");
			
			BModel entity = this.myService.loadRecord(this.getDefaultClass(), uuid);
			
			if(entity != null)
			{
				BaseDTO dto = this.myAdapter.convert2DTO(entity);
				
				contents.add(dto);
				result.setContents(contents);
				
				result.setSuccess(true);
				// When no entity is found, neither contents nor success are set on the returned
				// store.
				result.setTotal(1);
			}

			return result;
		}
		else
		{
			return this.readRecord(recordMap);
		}
	}
	
	
	/**
	 * 更新记录
	 * 
	 * @param recordMap  用于更新的记录数据的Map集合
	 * @return 包含数据的处理结果数据对象
	 */
	@DirectMethod
	public SimpleDataStore<? extends BaseDTO> updateSimpleRecord(Map<String, Object> recordMap)
	{
        SimpleDataStore<? extends BaseDTO> result = null;

        Object idObj = recordMap.get("id");

        int id = 0;

        if(idObj == null)
        {
        	// 根据UUID加载实体
        	String uuid = (String)recordMap.get("uuid");

            BModel record = this.myService.loadRecord(this.getDefaultClass(), uuid);

            if(record == null)
            {
            	// A UUID that matches no record yields an empty store with nothing set.
            	return new SimpleDataStore<BaseDTO>();
            }

            id = record.getId();
        }
        else
        {
        	// A numeric id must arrive as a Double and is truncated, so 12.0 becomes 12. The "id"
        	// key is then removed so updateProperty does not update it as a property; a "uuid"
        	// key, if present, stays in the map.
        	id = ((Double)idObj).intValue();
        }

        // 去除ID，不作为属性更新
        recordMap.remove("id");
        
        // updateProperty
		result = this.updateProperty(id, recordMap);
		
		return result;
	}
	

	/**
	 * 删除一条记录
	 * 
	 * @param recordMap  包含要删除的记录的ID属性的Map集合
	 * @return 包含数据列表的处理结果数据对象
	 */
	@DirectMethod
	public SimpleDataStore<? extends BaseDTO> deleteSimpleRecord(Map<String, Object> recordMap)
	{
		SimpleDataStore<BaseDTO> result = new SimpleDataStore<BaseDTO>();

		// The key looked up in recordMap comes from getDeleteIdProperty, "uuid" by default; a null
		// key name or missing value returns an empty store.
		String idProperty = this.getDeleteIdProperty();
		
		boolean ret = false;
		
		if(idProperty == null)
		{
			return result;
		}
		
		Object idValue = recordMap.get(idProperty);
		
		if(idValue == null)
		{
			return result;
		}
		
		if(idValue instanceof Integer)
		{
			// An Integer value deletes by numeric id, a String deletes by UUID, and any other type
			// leaves ret false, so the reply reports failure.
			ret = this.myService.deleteRecord(this.getDefaultClass(), ((Integer)idValue).intValue());
		}
		else if(idValue instanceof String)
		{
			ret = this.myService.deleteRecord(this.getDefaultClass(), (String)idValue);
		}

		if(ret)
		{
			result.setSuccess(true);
			// The deleted id goes into the extra data, not the data, of the reply.
			result.setExtraData(idValue);  // 返回被删除记录的ID值
		}
		else
		{
			result.setSuccess(false);
		}

		return result;
	}
	
	
	/**
	 * 获取用于删除记录的ID属性名称
	 * 
	 * @return String ID属性名称
	 */
	protected String getDeleteIdProperty()
	{
		return "uuid";
	}
	
	
	/**
	 * 根据记录数据的Map集合获取BModel对象
	 * 
	 * @return BModel BModel对象
	 */
	protected BModel getModel(Map<String, Object> recordMap)
	{
		return null;
	}
	
	
	/**
	 * 按指定的Class解析数据，获取BModel对象
	 * 
	 * @return BModel BModel对象
	 */
	protected BModel getModel(Class<?> clazz, String modelData)
	{
		// Parses with the given class instead of getAcceptClass; a parsed BaseDTO is converted by
		// the adapter, a parsed BModel is used as is, and anything else yields null.
		GsonUtil gsonUtil = GsonUtil.getInstance();

		Object record = null;

		BModel entity = null;
		// 解析数据
		record = gsonUtil.fromJson(modelData, clazz);

		if(record instanceof BaseDTO)
		{
			// 转换为实体
			entity = this.myAdapter.convert4DTO((BaseDTO)record);
		}
		else if(record instanceof BModel)
		{
			// 接受的已经是实体类型
			entity = (BModel)record;
		}

		return entity;
	}
	

	/**
	 * 读取数据
	 * 
	 * @param condition  用于读取的条件
	 * @return 数据Entity列表
	 */
	private List<BModel> read(Map<String, Object> condition)
	{
		assert(condition != null);

		// 数据实体列表
		List<BModel> entityList = null;

		entityList = this.myService.readRecord(this.getDefaultClass(), condition);

		return entityList;
	}
	
	
	/**
	 * 分页读取数据
	 * 
	 * @param condition  用于读取的条件
	 * @return 分页数据结果
	 */
	private PageResult<BModel> findPage(Map<String, Object> condition)
	{
		assert(condition != null);

		// 分页数据结果
		PageResult<BModel> result = null;

		result = this.myService.readPage(this.getDefaultClass(), condition);

		return result;
	}
	

	/**
	 * 新增或更新
	 * 
	 * @param action  动作
	 * @param recordData  用于更新的记录数据
	 * @param optionData  选项数据
	 * @return 处理结果数据对象
	 */
	protected SimpleDataStore<? extends BaseDTO> commitRecord(int action, String recordData, String optionData)
	{
		// Only checked when assertions are enabled.
		assert(recordData != null);
		
		// 保存返回结果的对象
		SimpleDataStore<BaseDTO> result = new SimpleDataStore<BaseDTO>();
		
		// 数据实体
		BModel entity = null;
		
		// 构建实体
		entity = this.getModel(recordData);
		
		// 保存数据
		if(action == ACTION_ADD)
		{
			// Every action other than ACTION_ADD is saved as an update.
			entity = this.myService.createRecord(entity);
		}
		else
		{
			entity = this.myService.updateRecord(entity);
		}
		
		// 处理选项返回数据(默认为null)
		if(optionData != null && optionData.length() != 0)
		{
			// The option hook sees the entity returned by the service, which may be null if the
			// save returned nothing.
			Object optionResData = this.processOptionData(action, entity, optionData);
			result.setOptionResData(optionResData);
		}
		
		// 设置返回结果
		if(entity != null)
		{
			// Success is set only for a non-null saved entity; the extra-data hook below still
			// runs either way.
			BaseDTO dto = this.myAdapter.convert2DTO(entity);
			
			result.setData(dto);
			result.setSuccess(true);
		}
		
		// 获取额外数据(默认为null)
		Object extraData = this.getExtraData(action, entity);
		
		if(extraData != null)
		{
			result.setExtraData(extraData);
		}
		
		return result;
	}
	
	
	/**
	 * 按getAcceptClass()解析数据，获取BModel对象
	 * 
	 * @return BModel BModel对象
	 */
	private BModel getModel(String modelData)
	{
		// Same parse-and-convert rule as getModel(Class, String), using the class from
		// getAcceptClass.
		GsonUtil gsonUtil = GsonUtil.getInstance();

		Object record = null;

		BModel entity = null;
		// 解析数据
		record = gsonUtil.fromJson(modelData, this.getAcceptClass());

		if(record instanceof BaseDTO)
		{
			// 转换为实体
			entity = this.myAdapter.convert4DTO((BaseDTO)record);
		}
		else if(record instanceof BModel)
		{
			// 接受的已经是实体类型
			entity = (BModel)record;
		}

		return entity;
	}
}
