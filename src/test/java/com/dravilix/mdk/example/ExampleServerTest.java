/*
 * End-to-end tests of the example: one server started on a free port for the whole class, Ext
 * Direct calls to ItemAction posted as JSON, and direct use of the Spring beans through
 * SpringContextHolder inside TransactionTemplate transactions. Tests add records without clearing
 * earlier ones, so assertions use names unique to each test, check containment, or read counts at
 * run time. One test holds a DAO between two threads to check that a count and a listing on the
 * same DAO each keep their own mode.
 */
package com.dravilix.mdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravilix.mdk.context.SpringContextHolder;
import com.dravilix.mdk.model.dto.TreeNode;
import com.dravilix.mdk.model.entity.BModel;
import com.dravilix.mdk.model.entity.OperationHistory;
import com.dravilix.mdk.service.IBService;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/** Runs the example as its users do: Ext Direct calls over HTTP, and the Spring beans behind them. */
public class ExampleServerTest
{
	private static Server server;
	private static String url;
	private static final HttpClient client = HttpClient.newHttpClient();
	private static final Gson gson = new Gson();

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Port 0 asks for a free port; the real one is read back from the connector that
		// ExampleServer's address constructor adds.
		server = ExampleServer.start(0);
		url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/djn/directprovider";
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		// Stopping the server also closes the Spring context through ExampleServer's listener.
		server.stop();
	}

	/** One Ext Direct call; returns its result. */
	static JsonObject call(String method, Object... data) throws Exception
	{
		// One Ext Direct rpc request per POST, so the fixed tid 1 is enough; a reply without a
		// result member gives null, and the caller then fails on it.
		Map<String, Object> request = new HashMap<>();
		request.put("action", "ItemAction");
		request.put("method", method);
		// Gson writes the Object[] as the JSON array of method arguments.
		request.put("data", data);
		request.put("type", "rpc");
		request.put("tid", 1);
		HttpRequest post = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(gson.toJson(request))).build();
		String body = client.send(post, HttpResponse.BodyHandlers.ofString()).body();
		return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result");
	}

	static JsonObject create(String name) throws Exception
	{
		// The returned data holds the stored id and the uuid that ItemDAO generated.
		return call("createSimpleRecord", Map.of("name", name)).getAsJsonObject("data");
	}

	/**
	 * queryType comes first, then key and value pairs; an odd count throws
	 * ArrayIndexOutOfBoundsException. Example: condition("getByName", "name", "twin") gives
	 * {queryType=getByName, name=twin}.
	 */
	static Map<String, Object> condition(String queryType, Object... pairs)
	{
		Map<String, Object> map = new HashMap<>();
		map.put("queryType", queryType);
		for (int i = 0; i < pairs.length; i += 2)
		{
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	static List<String> names(JsonObject result)
	{
		List<String> names = new ArrayList<>();
		// Names come in the order of the contents array.
		result.getAsJsonArray("contents").forEach(e -> names.add(e.getAsJsonObject().get("name").getAsString()));
		return names;
	}

	static String loadedName(String uuid) throws Exception
	{
		return call("loadSimpleRecord", uuid).getAsJsonObject("data").get("name").getAsString();
	}

	static IBService service()
	{
		return (IBService) SpringContextHolder.getBean("itemService");
	}

	static TransactionTemplate tx()
	{
		// A fresh template per call; each execute runs in its own transaction.
		return new TransactionTemplate((PlatformTransactionManager) SpringContextHolder.getBean("transactionManager"));
	}

	@Test
	public void createStoresRecordsWithUuid() throws Exception
	{
		// createRecord takes the record as a JSON string plus a second, empty argument.
		JsonObject first = call("createRecord", "{\"name\":\"create-json\"}", "").getAsJsonObject("data");
		JsonObject second = create("create-map");
		// Relies on identity ids growing with insert order.
		assertTrue(second.get("id").getAsInt() > first.get("id").getAsInt());
		assertEquals("create-json", loadedName(first.get("uuid").getAsString()));
		assertEquals("create-map", loadedName(second.get("uuid").getAsString()));
	}

	@Test
	public void readReturnsRecordsDataViewAndOneByUuid() throws Exception
	{
		JsonObject one = create("read-1");
		create("read-2");
		// containsAll, since records from other tests are listed too.
		assertTrue(names(call("readRecord", condition("getAll"))).containsAll(List.of("read-1", "read-2")));
		// The id key carries the uuid here, and only that record comes back.
		JsonObject byUuid = call("readSimpleRecord", Map.of("id", one.get("uuid").getAsString()));
		assertEquals(List.of("read-1"), names(byUuid));
		JsonArray view = call("readDataView", condition("getAll")).getAsJsonArray("contents");
		// JsonPrimitive equality compares integral numbers by value, so the id matches however it
		// was parsed.
		assertTrue(view.contains(gson.toJsonTree(Map.of("id", one.get("id").getAsInt(), "name", "read-1"))));
	}

	@Test
	public void readPageGivesPagesAndTotal() throws Exception
	{
		create("page-1");
		create("page-2");
		create("page-3");
		// The total is read at run time because earlier tests leave records behind.
		int all = call("readRecord", condition("getAll")).get("total").getAsInt();
		JsonObject first = call("readPage", condition("getAll", "pageFlag", true, "start", 0, "limit", 2));
		// start all - 1 with limit 2 leaves one row: with 10 records, start 9 returns only the
		// tenth.
		JsonObject last = call("readPage", condition("getAll", "pageFlag", true, "start", all - 1, "limit", 2));
		assertEquals(2, first.getAsJsonArray("contents").size());
		assertEquals(1, last.getAsJsonArray("contents").size());
		assertEquals(all, first.get("total").getAsInt());
		assertEquals(all, last.get("total").getAsInt());
		// a count given the paging keys counts all records, and a read without condition after it lists them
		ItemDAO dao = (ItemDAO) SpringContextHolder.getBean("itemDAO");
		// tx().execute returns the Integer from getTotal; a null would throw when unboxed.
		assertEquals(all, (int) tx().execute(s -> dao.getTotal(condition("getAll", "totalFlag", true, "pageFlag", true, "start", 1, "limit", 2))));
		List<BModel> records = service().readRecord(Item.class, null);
		assertEquals(all, records.size());
		assertTrue(records.get(0) instanceof Item);
	}

	@Test
	public void updateByRecordIdAndUuid() throws Exception
	{
		JsonObject a = create("update-a"), b = create("update-b"), c = create("update-c");
		a.addProperty("name", "update-a2");
		// updateRecord takes the whole record as JSON, with only the name changed.
		assertTrue(call("updateRecord", a.toString(), "").get("success").getAsBoolean());
		// updateSimpleRecord finds its record by id here and by uuid on the next line.
		call("updateSimpleRecord", Map.of("id", b.get("id").getAsInt(), "name", "update-b2"));
		call("updateSimpleRecord", Map.of("uuid", c.get("uuid").getAsString(), "name", "update-c2"));
		assertEquals("update-a2", loadedName(a.get("uuid").getAsString()));
		assertEquals("update-b2", loadedName(b.get("uuid").getAsString()));
		assertEquals("update-c2", loadedName(c.get("uuid").getAsString()));
		// An unknown uuid gives success false rather than an exception.
		assertFalse(call("updateSimpleRecord", Map.of("uuid", "no-such-uuid", "name", "x")).get("success").getAsBoolean());
	}

	@Test
	public void deleteByIdIdsAndUuid() throws Exception
	{
		JsonObject a = create("delete-a"), b = create("delete-b"), c = create("delete-c"), d = create("delete-d");
		assertTrue(call("deleteRecord", a.get("id").getAsInt()).get("success").getAsBoolean());
		assertTrue(call("deleteMultiRecord", List.of(b.get("id").getAsInt(), c.get("id").getAsInt())).get("success").getAsBoolean());
		assertTrue(call("deleteSimpleRecord", Map.of("uuid", d.get("uuid").getAsString())).get("success").getAsBoolean());
		for (JsonObject gone : List.of(a, b, c, d))
		{
			// Each deleted record, whichever of the three forms removed it, is gone when loaded by
			// uuid.
			assertFalse(call("loadSimpleRecord", gone.get("uuid").getAsString()).get("success").getAsBoolean());
		}
	}

	@Test
	public void loadByIdAndUuid() throws Exception
	{
		JsonObject a = create("load-a"), b = create("load-b");
		assertEquals("load-a", call("loadRecord", a.get("id").getAsInt()).getAsJsonObject("data").get("name").getAsString());
		assertEquals("load-b", loadedName(b.get("uuid").getAsString()));
		assertFalse(call("loadSimpleRecord", "no-such-uuid").get("success").getAsBoolean());
		// 999999 is taken to be an id no test reaches.
		assertFalse(call("loadRecord", 999999).get("success").getAsBoolean());
	}

	@Test
	public void searchMatchesPartOfName() throws Exception
	{
		create("zebra-1");
		create("zebra-2");
		create("lion-1");
		// An exact list, so it also checks order and that no other test stores a name containing
		// zebra.
		assertEquals(List.of("zebra-1", "zebra-2"), names(call("searchRecord", "{\"name\":\"zebra\"}")));
	}

	@Test
	public void customQueryTypeAndDaoHelpers() throws Exception
	{
		int id = create("twin").get("id").getAsInt();
		create("twin");
		assertEquals(List.of("twin", "twin"), names(call("readRecord", condition("getByName", "name", "twin"))));
		assertEquals(List.of("twin"), names(call("readRecord", condition("getById", "id", id))));
		ItemDAO dao = (ItemDAO) SpringContextHolder.getBean("itemDAO");
		// getIdByName yields one id for a name two records share, so deleting it leaves the other
		// twin.
		tx().executeWithoutResult(s -> dao.deleteById(dao.getIdByName("twin")));
		assertEquals(List.of("twin"), names(call("readRecord", condition("getByName", "name", "twin"))));
	}

	/** For any query type of its own, waits for release between the DAO setting the count mode and building the query. */
	static class GatedItemDAO extends ItemDAO
	{
		/**
		 * entered tells the test that the other thread is inside getQuery; release lets that
		 * thread go on.
		 */
		final CountDownLatch entered = new CountDownLatch(1), release = new CountDownLatch(1);

		GatedItemDAO()
		{
			// Built with new rather than by Spring, so the session factory is taken from the
			// context by hand.
			sessionFactory = (SessionFactory) SpringContextHolder.getBean("sessionFactory");
		}

		@Override
		protected Query getQuery(String type, Map<String, Object> condition)
		{
			entered.countDown();
			try
			{
				release.await();
			}
			catch (InterruptedException e)
			{
				throw new IllegalStateException(e);
			}
			return findAll();
		}
	}

	@Test
	public void concurrentCountAndListingKeepTheirOwnMode() throws Exception
	{
		create("gate-1");
		create("gate-2");
		GatedItemDAO dao = new GatedItemDAO();
		// getTotal runs on another thread with the gated type and stops inside getQuery after its
		// count mode is set.
		CompletableFuture<Integer> total = CompletableFuture.supplyAsync(() -> tx().execute(s -> dao.getTotal(condition("gated", "totalFlag", true))));
		dao.entered.await();
		// getAll does not reach getQuery, or this thread would wait on release for ever.
		List<?> all = tx().execute(s -> dao.find(condition("getAll")));
		dao.release.countDown();
		// Equal numbers show that neither call took on the other's mode.
		assertEquals(all.size(), (int) total.get());
	}

	@Test
	public void serviceGetsSelectsEvictsAndMerges() throws Exception
	{
		int id = create("merge-1").get("id").getAsInt();
		// Fetched outside a transaction, so the object is detached once the call returns.
		Item detached = (Item) service().getRecord(Item.class, id);
		assertEquals("merge-1", ((Item) service().selectRecord(Item.class, id)).getName());
		detached.setName("merge-2");
		// the merged object is persistent: a change to it inside the transaction is stored
		tx().executeWithoutResult(s -> ((Item) service().mergeRecord(detached)).setName("merge-3"));
		assertEquals("merge-3", ((Item) service().getRecord(Item.class, id)).getName());
		// a change to an evicted object is not stored
		tx().executeWithoutResult(s ->
		{
			// Inside the transaction the object is persistent, so its change would be stored
			// unless evicted.
			Item live = (Item) service().getRecord(Item.class, id);
			live.setName("merge-4");
			service().evictRecord(live);
		});
		assertEquals("merge-3", ((Item) service().getRecord(Item.class, id)).getName());
	}

	@Test
	public void adapterMakesTreeNodes() throws Exception
	{
		int first = create("tree").get("id").getAsInt();
		int second = create("tree").get("id").getAsInt();
		ItemAdapter adapter = (ItemAdapter) SpringContextHolder.getBean("itemAdapter");
		List<TreeNode> nodes = adapter.convertList2TreeNode(service().readRecord(Item.class, condition("getByName", "name", "tree")));
		// Node order follows the query order, here the two ids in insert order.
		assertEquals(List.of(String.valueOf(first), String.valueOf(second)), List.of(nodes.get(0).getId(), nodes.get(1).getId()));
		assertEquals("tree", nodes.get(1).getText());
		assertTrue(nodes.get(0).isLeaf());
	}

	@Test
	public void historyRecordsCreateUpdateAndDelete() throws Exception
	{
		JsonObject a = create("history-a"), b = create("history-b");
		for (JsonObject item : List.of(a, b))
		{
			// Updates append 2 to the name, then delete the record.
			item.addProperty("name", item.get("name").getAsString() + "2");
			call("updateRecord", item.toString(), "");
			call("deleteRecord", item.get("id").getAsInt());
		}
		List<String> seen = new ArrayList<>();
		for (BModel record : service().readRecord(OperationHistory.class, condition("getAll")))
		{
			OperationHistory history = (OperationHistory) record;
			assertEquals("Item", history.getTableName());
			seen.add(history.getOperateCode() + " " + history.getRecordId() + " " + history.getDescription());
		}
		int idA = a.get("id").getAsInt(), idB = b.get("id").getAsInt();
		// Each entry is "code recordId description"; for id 5: "1 5 history-a", "2 5 history-a2",
		// "3 5 history-a2", since update and delete record the new name.
		assertTrue(seen.containsAll(List.of("1 " + idA + " history-a", "2 " + idA + " history-a2", "3 " + idA + " history-a2",
				"1 " + idB + " history-b", "2 " + idB + " history-b2", "3 " + idB + " history-b2")));
	}
}
