/*
 * Base Hibernate DAO for one entity, whose HQL name is held in table and whose session is the
 * session factory's current session. Writes go straight to that session, and create and update
 * flush and then refresh the record. Reads go through find and getTotal. These pass a condition
 * map to the private getQuery, which records the per-thread query type and count flag and then
 * chooses findAll, findById or the subclass's typed query. It applies paging last. Count HQL is
 * produced by getPreSB and getSubSB reading that per-thread flag, so the flag must be set on the
 * same thread before the HQL is built. Subclasses supply getModelClass, the typed queries and the
 * empty hook methods.
 */
package com.dravilix.mdk.model.dao;

import com.dravilix.mdk.constant.CommonConstants;
import com.dravilix.mdk.model.entity.BModel;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/** 
 * 数据库访问对象
 */
public abstract class AbstractDAO
{
    // Per-call query state is kept per thread, since one DAO bean serves concurrent requests.
    private final ThreadLocal<String> queryType = new ThreadLocal<String>();
    /**
     * Starts false on each thread and stays at whatever value the last getQuery call on that
     * thread set, until the next one changes it.
     */
    private final ThreadLocal<Boolean> isTotalQuery = ThreadLocal.withInitial(() -> false);
    /**
     * Spliced as plain text into every HQL string built here, so it must be set before any query
     * method runs; if it is null, the text "null" is inserted.
     */
    protected String table;

    @Resource
    protected SessionFactory sessionFactory;

    public String getTable()
    {
        return this.table;
    }

    public void setTable(String t)
    {
        this.table = t;
    }

    public BModel create(BModel record)
    {
        Session sess = getCurrentSession();
        
        // Runs before save so values set here are part of the insert.
        initDefaultProperty(record);

        sess.save(record);
        // The flush issues the insert, so the following refresh can reload the row, including
        // values the database filled in.
        sess.flush();
        sess.refresh(record);

        return record;
    }

    public BModel update(BModel record)
    {
        Session sess = getCurrentSession();
        // Same flush-then-refresh order as create; refresh overwrites the in-memory record with
        // the stored row.
        sess.update(record);
        sess.flush();
        sess.refresh(record);

        return record;
    }

    public void evict(BModel record)
    {
        Session sess = getCurrentSession();
        // After eviction the session no longer tracks the record, so its later changes are not
        // flushed.
        sess.evict(record);
    }

    public BModel merge(BModel record)
    {
        Session sess = getCurrentSession();

        // merge copies state onto a managed instance; the argument stays detached, the managed
        // instance is returned.
        return (BModel) sess.merge(record);
    }

    /**
     * Returns null when getModelClass is not overridden, when no row exists, or when the lookup
     * throws (the exception is printed, not rethrown).
     */
    public Object get(int id)
    {
        Object ret = null;
        Session sess = this.getCurrentSession();
        Class<?> clazz = getModelClass();

        if (clazz == null)
        {
            return null;
        }

        try
        {
            ret = sess.get(clazz, id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns null when the subclass gives no model class or when no row exists.
     */
    public Object load(int id)
    {
        Object ret = null;
        Session sess = this.getCurrentSession();
        Class<?> clazz = getModelClass();

        if (clazz == null)
        {
            return null;
        }

        try
        {
            // Uses session get, not session load, so a missing row gives null instead of a proxy.
            ret = sess.get(clazz, id);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    public BModel select(int id)
    {
        StringBuffer sb = new StringBuffer();
        Query query = null;

        BModel ret = null;

        Session sess = this.getCurrentSession();
        sb.append("from ");
        sb.append(this.table);
        sb.append(" as record ");
        sb.append("where record.id = :ID");
        query = sess.createQuery(sb.toString());
        query.setInteger("ID", id);
        // REFRESH makes the query skip reading the second-level cache but still write its result
        // into it, so the returned row is read from the database.
        query.setCacheMode(CacheMode.REFRESH);

        ret = (BModel) query.uniqueResult();

        return ret;
    }

    protected void initDefaultProperty(BModel record)
    {
    }

    /**
     * 创建各表的查询，由子类重载
     */
    protected Query getQuery(String type, Map<String, Object> condition)
    {
        return null;
    }

    /**
     * 创建搜索的查询，由子类重载
     */
    protected Query getSearchQuery(String conditionJson)
    {
        return null;
    }

    /**
     * 创建查询全部记录的HQL，由子类重载；
     * 统计总数时由getPreSB和getSubSB包裹成count查询
     */
    protected StringBuffer createQueryAllHQL()
    {
        // With the count flag on and table Item this yields "select count(*) from Item record
        // where record in (from Item as record)"; with it off, only "from Item as record".
        StringBuffer sb = getPreSB();
        sb.append("from ");
        sb.append(this.table);
        sb.append(" as record");
        sb.append(getSubSB());

        return sb;
    }

    /**
     * Returns null, not an empty list, when no query is built.
     */
    public List find(Map<String, Object> condition)
    {
        Query query = null;
        List list = null;

        query = getQuery(condition);

        if (query != null)
        {
            list = query.list();
        }

        return list;
    }

    public List search(String conditionJson)
    {
        Query query = null;
        List list = null;

        query = getSearchQuery(conditionJson);

        if (query != null)
        {
            list = query.list();
        }

        return list;
    }

    /**
     * Meaningful only when the built query returns one count: the condition needs totalFlag true
     * and HQL built through getPreSB and getSubSB, since uniqueResult is cast to Long; 0 is
     * returned when no query is built.
     */
    public Integer getTotal(Map<String, Object> condition)
    {
        int ret = 0;
        Query query = null;

        query = getQuery(condition);

        if (query != null)
        {
            ret = ((Long) query.uniqueResult()).intValue();
        }

        return ret;
    }

    /**
     * 根据查询类型创建查询，无条件时查询全部
     */
    private Query getQuery(Map<String, Object> condition)
    {
        String queryType = null;
        Query query = null;

        // The filter hook runs on every call, including a null condition and a condition without a
        // query type.
        doFilter();

        // A null condition resets the count flag and returns an unpaged query for all rows; the
        // stored query type is left unchanged in this branch.
        if (condition == null)
        {
            setTotalQuery(false);
            query = findAll();
            return query;
        }

        // Returns before touching either per-thread value, so they keep what the previous call on
        // this thread set.
        if (condition.get(CommonConstants.QUERYTYPE) == null)
        {
            return query;
        }

        Object value = null;

        value = condition.get(CommonConstants.PARAM_TOTAL_FLAG);

        if (value != null)
        {
            setTotalQuery((Boolean) value);
        }
        else
        {
            setTotalQuery(false);
        }

        queryType = condition.get(CommonConstants.QUERYTYPE).toString();
        // Stored before the dispatch so the subclass's typed query and hooks can read it through
        // getQueryType.
        setQueryType(queryType);

        if (queryType.equalsIgnoreCase(CommonConstants.GETALL))
        {
            query = findAll();
        }
        else if (queryType.equalsIgnoreCase(CommonConstants.GETBYID))
        {
            query = findEntity(condition);
        }
        else
        {
            query = getQuery(queryType, condition);
        }

        // getPageFlag is read from the same map; start and limit default to 0 when absent, and a
        // limit of 0 is passed to setMaxResults unchanged. A count query is not paged.
        boolean isPaging = getPageFlag(condition);

        if (isPaging && query != null && !isTotalQuery())
        {
            int start = getPageParam(condition, CommonConstants.PARAM_PAGE_START);
            int limit = getPageParam(condition, CommonConstants.PARAM_PAGE_LIMIT);
            query.setFirstResult(start);
            query.setMaxResults(limit);
        }

        return query;
    }

    public Query findAll()
    {
        Session sess = getCurrentSession();// 当前的Session
        StringBuffer queryHQL = null;
        Query query = null;

        // create the hql string
        queryHQL = createQueryAllHQL();

        if (sess != null)
        {
            query = sess.createQuery(queryHQL.toString());
        }

        return query;
    }

    public Query findEntity(Map<String, Object> condition)
    {
        Query query = null;
        int recordId = 0;

        if (condition == null)
        {
            return query;
        }

        // A missing id becomes 0, and a non-numeric String throws NumberFormatException from
        // getIntParam.
        recordId = getIntParam(condition.get(CommonConstants.PARAM_ID));

        query = findById(recordId);

        return query;
    }

    public Query findById(int id)
    {
        Session sess = getCurrentSession();// 当前的Session
        String queryTpl = "FROM $table record WHERE record.id = :ID";
        String queryStr = null;
        Query query = null;
        Pattern pattern = null;
        Matcher matcher = null;

        pattern = Pattern.compile("\\$table");
        matcher = pattern.matcher(queryTpl);

        if (!matcher.find())
        {
            return query;
        }

        // replaceAll treats $ and \ in the replacement specially, so table must not contain them;
        // with table Item the result is "FROM Item record WHERE record.id = :ID".
        queryStr = matcher.replaceAll(this.table);

        query = sess.createQuery(queryStr);
        query.setInteger("ID", id);

        return query;
    }

    public Integer getIdByName(String name)
    {
        Integer id = null;
        Session sess = getCurrentSession();
        // No ordering is set, so when several rows share a name the first id returned is not a
        // fixed one; null is returned when none match.
        List<Integer> ids = sess.createCriteria(getModelClass())
                                .add(Restrictions.eq(CommonConstants.PARAM_NAME, name))
                                .setProjection(Projections.property("id"))
                                .list();

        if (ids != null && ids.size() != 0)
        {
            id = ids.get(0);
        }

        return id;
    }

    protected String getDeleteQueryTpl()
    {
        // A subclass's override must keep the $table marker, or deleteById returns false without
        // running anything.
        String queryTpl = "Delete $table record  WHERE record.id = :ID";

        return queryTpl;
    }

    protected String getMultiDeleteQueryTpl()
    {
        String queryTpl = "Delete $table record  WHERE record.id in (:IDS)";

        return queryTpl;
    }
    
    public Class getModelClass()
    {
        return null;
    }
    
    public String getModelDesc(BModel record)
    {
        return null;
    }
    
    public Boolean isNeedHistoryFlag()
    {
        return false;
    }

    /**
     * Used by update(int, Map) to map a condition key to a property name; identity here.
     */
    protected String getFieldName(String key)
    {
        String ret = key;
        return ret;
    }

    /**
     * Used by update(int, Map) to convert a value before it is passed to the setter; returned
     * unchanged here.
     */
    protected Object getFieldValue(String key, Object value)
    {
        Object ret = value;
        return ret;
    }

    protected void doFilter()
    {
    }

    protected String getQueryType()
    {
        return this.queryType.get();
    }

    protected void setQueryType(String type)
    {
        this.queryType.set(type);
    }

    protected Session getCurrentSession()
    {
        Session sess = null;
        sess = sessionFactory.getCurrentSession();

        return sess;
    }

    public boolean needTotalQuery(Map<String, Object> condition)
    {
        boolean ret = false;

        // A paged request is reported as needing a count; condition must be non-null, since
        // getPageFlag reads from it directly.
        ret = getPageFlag(condition);

        return ret;
    }

    public boolean deleteById(int id)
    {
        boolean ret = false;
        Session sess = getCurrentSession();// 当前的Session
        String queryTpl = getDeleteQueryTpl();
        String queryStr = null;
        Query query = null;
        Pattern pattern = null;
        Matcher matcher = null;

        pattern = Pattern.compile("\\$table");
        matcher = pattern.matcher(queryTpl);

        if (!matcher.find())
        {
            return ret;
        }

        queryStr = matcher.replaceAll(this.table);

        query = sess.createQuery(queryStr);
        // A bulk HQL delete runs in the database without cascades, and instances already loaded in
        // the session are not removed from it.
        query.setInteger("ID", id);

        if (query != null)
        {
            query.executeUpdate();
            // True once the statement ran, even if no row matched, since the count from
            // executeUpdate is not checked.
            ret = true;
        }

        return ret;
    }

    public boolean deleteByIdList(Integer[] ids)
    {
        boolean ret = false;
        Session sess = getCurrentSession();// 当前的Session
        String queryTpl = getMultiDeleteQueryTpl();
        String queryStr = null;
        Query query = null;
        Pattern pattern = null;
        Matcher matcher = null;

        pattern = Pattern.compile("\\$table");
        matcher = pattern.matcher(queryTpl);

        if (!matcher.find())
        {
            return ret;
        }

        queryStr = matcher.replaceAll(this.table);

        query = sess.createQuery(queryStr);
        query.setParameterList("IDS", Arrays.asList(ids));

        if (query != null)
        {
            query.executeUpdate();
            ret = true;
        }

        return ret;
    }

    public boolean delete(int id)
    {
        boolean ret = false;
        Class<?> clazz = getModelClass();
        Session sess = this.getCurrentSession();

        try
        {
            // session load gives a proxy, and delete needs the row; a missing row or a null model
            // class raises an exception that is printed and yields false.
            sess.delete(sess.load(clazz, id));
            ret = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;

    }

    public BModel update(int id, Map<String, Object> condition)
    {
        // Setters are looked up on the declared model class, not on the runtime class of the
        // loaded object.
        Class<?> classType = getModelClass();
        Object model = get(id);
        if (model == null)
        {
            return null;
        }
        // Nothing is saved here; the entity comes from session get and so is managed, and the
        // changes reach the database at the session's next flush.
        for (Map.Entry<String, Object> entry : condition.entrySet())
        {
            String key = entry.getKey();
            Object value = entry.getValue();

            String fieldName = getFieldName(key);
            Object fieldValue = getFieldValue(key, value);

            // An empty key throws StringIndexOutOfBoundsException here, and none of the catches
            // below handle it.
            String stringLetter = fieldName.substring(0, 1).toUpperCase();

            String setName = "set" + stringLetter + fieldName.substring(1);

            try
            {
                Field field = getClassField(classType, fieldName);
                if (field != null)
                {
                    // The setter is looked up with the field's exact type, for example key status
                    // becomes setStatus(type of status); a value of another type, such as a Double
                    // for an int field, makes invoke throw IllegalArgumentException, which is
                    // printed and skipped.
                    Method setMethod = classType.getMethod(setName,
                                                                field.getType());
                    setMethod.invoke(model, fieldValue);
                }
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }
        return (BModel) model;
    }

    public BModel load(String uuid)
    {
        BModel entity = null;
        Session sess = this.getCurrentSession();
        Criteria criteria = sess.createCriteria(getModelClass())
                                .add(Restrictions.eq(getUuidFieldName(),
                                                     uuid));
        // uniqueResult throws when more than one row has this uuid and returns null when none
        // does.
        entity = (BModel) criteria.uniqueResult();

        return entity;
    }

    public boolean delete(String uuid)
    {
        boolean ret = false;
        Session sess = this.getCurrentSession();
        BModel entity = load(uuid);
        sess.delete(entity);
        ret = true;
        // Unlike delete(int), exceptions propagate to the caller, and a normal return is always
        // true.
        return ret;
    }

    protected String getUuidFieldName()
    {
        // Override this when the entity's uuid property has another name.
        return "uuid";
    }

    protected boolean getPageFlag(Map<String, Object> condition)
    {
        boolean ret = false;
        Object value = null;

        value = condition.get(CommonConstants.PARAM_PAGE_FLAG);

        if (value != null)
        {
            // Only a Boolean is accepted; a String "true" throws ClassCastException.
            ret = (Boolean) value;
        }
        return ret;
    }

    protected int getPageParam(Map<String, Object> condition, String type)
    {
        int ret = 0;
        Object value = null;

        value = condition.get(type);

        if (value != null)
        {
            ret = getIntParam(value);
        }

        return ret;
    }

    protected int getIntParam(Object value)
    {
        int ret = 0;

        if (value instanceof Double)
        {
            // intValue truncates toward zero: 3.9 gives 3 and -3.9 gives -3.
            ret = ((Double) value).intValue();
        }
        else if (value instanceof Integer)
        {
            ret = (Integer) value;
        }
        else if (value instanceof String)
        {
            // Values of any type other than Double, Integer or String, such as Long, fall through
            // and give 0.
            ret = Integer.parseInt((String) value);
        }

        return ret;
    }

    protected double getDoubleParam(Object value)
    {
        double ret = 0.0;

        if (value instanceof Double)
        {
            ret = (Double) value;
        }
        else if (value instanceof Integer)
        {
            ret = ((Integer) value).doubleValue();
        }
        else if (value instanceof String)
        {
            // Unsupported types give 0.0; a non-numeric String throws NumberFormatException.
            ret = Double.parseDouble((String) value);
        }

        return ret;
    }

    protected List<Integer> getIntListParam(Object value)
    {
        List<Integer> ret = null;

        // Only an ArrayList is converted; other List implementations and null give null, and
        // unsupported elements become 0 through getIntParam.
        if (value instanceof ArrayList)
        {
            ret = new ArrayList<Integer>();
            int item;
            for (Object obj : (ArrayList<?>) value)
            {
                item = getIntParam(obj);
                ret.add(item);
            }

            return ret;
        }
        else
        {
            return ret;
        }
    }

    protected StringBuffer getPreSB()
    {
        StringBuffer sb = new StringBuffer();

        if (isTotalQuery())
        {
            sb.append("select count(*) from ");
            // Opens the count wrapper that getSubSB closes with ")"; these two must always be used
            // as a pair around the inner HQL.
            sb.append(this.table + " record" + " where record in (");
        }

        return sb;
    }

    protected StringBuffer getSubSB()
    {
        StringBuffer sb = new StringBuffer();

        if (isTotalQuery())
        {
            sb.append(")");
        }

        return sb;
    }

    private boolean isTotalQuery()
    {
        return isTotalQuery.get();
    }

    private void setTotalQuery(boolean isTotalQuery)
    {
        this.isTotalQuery.set(isTotalQuery);
    }

    /**
     * 获得类及其所有父类指定字段
     * 
     * @param clazz
     *            类
     * @param fieldName
     *            字段名
     * @return Field
     */
    private Field getClassField(Class clazz, String fieldName)
    {
        // getDeclaredFields finds private fields too, and the search climbs superclasses, so the
        // first match from the most derived class wins; null makes update skip that key.
        for (Field field : clazz.getDeclaredFields())
        {
            if (field.getName().equals(fieldName))
            {
                return field;
            }
        }

        Class superclass = clazz.getSuperclass();
        if (superclass != null)
        {
            return getClassField(superclass, fieldName);
        }
        return null;
    }
}
