/*
 * Converts Item entities to and from ItemDTO by copying matching properties with AdapterUtil, and
 * builds tree nodes and data view items by hand from the id and name.
 */
package com.dravilix.mdk.example;

import com.dravilix.mdk.model.adapter.AbstractAdapter;
import com.dravilix.mdk.model.adapter.AdapterUtil;
import com.dravilix.mdk.model.dto.BaseDTO;
import com.dravilix.mdk.model.dto.DataViewItem;
import com.dravilix.mdk.model.dto.TreeNode;
import com.dravilix.mdk.model.entity.BModel;

/**
 * 示例适配器
 */
public class ItemAdapter extends AbstractAdapter
{
	@Override
	public BaseDTO convert2DTO(BModel source)
	{
		ItemDTO dto = new ItemDTO();
		AdapterUtil.convert(source, dto);
		return dto;
	}

	@Override
	public BModel convert4DTO(BaseDTO source)
	{
		Item item = new Item();
		AdapterUtil.convert(source, item);
		return item;
	}

	@Override
	public TreeNode convert2TreeNode(BModel source)
	{
		// Throws ClassCastException for a BModel that is not an Item.
		Item item = (Item) source;
		TreeNode node = new TreeNode();
		// A null id becomes the text "null".
		node.setId(String.valueOf(item.getId()));
		node.setText(item.getName());
		// Every node is a leaf; no children are built.
		node.setLeaf(true);
		return node;
	}

	@Override
	public DataViewItem convert2DataViewItem(BModel source)
	{
		Item item = (Item) source;
		DataViewItem viewItem = new DataViewItem();
		viewItem.setId(item.getId());
		viewItem.setName(item.getName());
		return viewItem;
	}
}
