/*
 * Base for converters between database entities (BModel) and the DTO, TreeNode and DataViewItem
 * forms. Each single-item method returns null here and has to be overridden; each list method
 * builds its result by calling the matching single-item method once per element in order. The list
 * methods share one rule: null or empty input gives null, not an empty list. The cascade flag is
 * only stored and returned in this class.
 */
package com.dravilix.mdk.model.adapter;

import com.dravilix.mdk.model.dto.BaseDTO;
import com.dravilix.mdk.model.dto.DataViewItem;
import com.dravilix.mdk.model.dto.TreeNode;
import com.dravilix.mdk.model.entity.BModel;

import java.util.ArrayList;
import java.util.List;

/** 
 * Bean转换基类
 * 用于在数据库实体类与DTO、TreeNode、DataViewItem间进行转换
 */
public abstract class AbstractAdapter
{
    /**
     * Defaults to true; nothing in this class reads it except isCascade.
     */
    private boolean cascade = true;

    /**
     * Returns null in this base, so convert4DTOList yields a list of nulls unless a subclass
     * overrides this.
     */
    public BModel convert4DTO(BaseDTO source)
    {
        return null;
    }

    /** 
     * 将DTO的集合转换成BModel的集合，内部调用convert4DTO
     * @param source DTO的集合
     * @return BModel的集合
     */
    public List<? extends BModel> convert4DTOList(List<? extends BaseDTO> source)
    {
        List<BModel> dest = null;

        // Null is returned for both null and empty input, so callers must null-check rather than
        // test for an empty list.
        if (source == null || source.size() == 0)
        {
            return dest;
        }

        dest = new ArrayList<BModel>();

        for (BaseDTO entityDto : source)
        {
            // The output has the same size and order as the input; a null from convert4DTO is
            // added as a null entry, not skipped.
            BModel entity = convert4DTO(entityDto);
            dest.add(entity);
        }

        return dest;
    }

    public BaseDTO convert2DTO(BModel source)
    {
        return null;
    }

    /**
     * Same null-for-empty rule and per-element loop as convert4DTOList, delegating to convert2DTO.
     */
    public List<BaseDTO> convert2DTOList(List<BModel> source)
    {
        List<BaseDTO> dest = null;

        if (source == null || source.size() == 0)
        {
            return dest;
        }

        dest = new ArrayList<BaseDTO>();

        for (BModel entity : source)
        {
            BaseDTO entityDto = convert2DTO(entity);
            dest.add(entityDto);
        }

        return dest;
    }

    public TreeNode convert2TreeNode(BModel source)
    {
        return null;
    }

    /**
     * Delegates to convert2TreeNode, which returns null here unless overridden.
     */
    public List<TreeNode> convertList2TreeNode(List<BModel> source)
    {
        List<TreeNode> dest = null;

        if (source == null || source.size() == 0)
        {
            return dest;
        }

        dest = new ArrayList<TreeNode>();

        for (BModel entity : source)
        {
            TreeNode treeNode = convert2TreeNode(entity);
            dest.add(treeNode);
        }

        return dest;
    }

    public DataViewItem convert2DataViewItem(BModel source)
    {
        return null;
    }

    /**
     * Delegates to convert2DataViewItem, which returns null here unless overridden.
     */
    public List<DataViewItem> convertList2DataViewItem(List<BModel> source)
    {
        List<DataViewItem> dest = null;

        if (source == null || source.size() == 0)
        {
            return dest;
        }

        dest = new ArrayList<DataViewItem>();

        for (BModel entity : source)
        {
            DataViewItem item = convert2DataViewItem(entity);
            dest.add(item);
        }

        return dest;
    }

    public boolean isCascade()
    {
        return cascade;
    }

    public void setCascade(boolean cascade)
    {
        this.cascade = cascade;
    }
}
