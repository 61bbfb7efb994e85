/*
 * Checks that AdapterUtil.convert copies a property only when source and destination declare the
 * same type: id and name are copied, while count, int on the entity and Integer on the DTO, stays
 * null although boxing could convert it.
 */
package com.dravilix.mdk.model.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AdapterUtilTest
{
	@Test
	public void copiesPropertiesOfTheSameTypeOnly()
	{
		SampleEntity source = new SampleEntity();
		source.setId(7);
		source.setName("pump");
		source.setCount(3);
		SampleDTO dest = new SampleDTO();

		AdapterUtil.convert(source, dest);

		assertEquals(Integer.valueOf(7), dest.getId());
		assertEquals("pump", dest.getName());
		assertNull(dest.getCount());
	}

	// nested classes: their names hold a $, as Hibernate proxies' do
	static class SampleEntity
	{
		private Integer id;
		private String name;
		/**
		 * int here against Integer in the DTO is the type mismatch under test.
		 */
		private int count;

		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
	}

	static class SampleDTO
	{
		private Integer id;
		private String name;
		private Integer count;

		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getCount() { return count; }
		public void setCount(Integer count) { this.count = count; }
	}
}
