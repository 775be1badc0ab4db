package com.seldevia.fc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldevia.fc.client.content.DfContentObjectAccessException;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The client runtime over the repository stand-in, used as the service uses it: a session
 * manager with one identity per repository, queries, objects saved and transactions aborted.
 */
class StandinClientTest {

	/**
	 * This is the only repository in the docbase map, and every identity and session here is keyed
	 * by it.
	 */
	private static final String REPO = "d2repo";

	static {
		// the data file that the web application ships; the tests run in the module's folder
		if (System.getProperty("repository.standin.data") == null) {
			// The path is relative, so it resolves only when the module folder is the working
			// directory; a value already set from outside is kept.
			System.setProperty("repository.standin.data", "../002_emc/src/main/resources/repository.xml");
		}
	}

	/** Logs in as D2fsSessionManager does: a new manager of the local client and one identity. */
	private static IDfSessionManager manager(String user, String password) throws DfException {
		// A new manager on each call keeps one test's identities and sessions away from the
		// others.
		IDfSessionManager manager = DfClient.getLocalClient().newSessionManager();
		manager.setIdentity(REPO, new DfLoginInfo(user, password));
		return manager;
	}

	@Test
	void loginNameOpensASessionOfTheUserAndReleaseLeavesNoneActive() throws Exception {
		IDfSessionManager manager = manager("jdoe", "jdoe");
		IDfSession session = manager.getSession(REPO);
		// The user name comes back as the full name, not the login name given to the identity.
		assertEquals("John Doe", session.getLoginUserName());
		assertEquals(REPO, session.getDocbaseName());
		assertTrue(manager.getStatistics().hasActiveSessions());
		manager.release(session);
		// D2fsSessionManager.release drops a manager only when it has no active session
		assertFalse(manager.getStatistics().hasActiveSessions());
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		IDfSessionManager manager = manager("dmadmin", "wrong");
		// Setting the identity with a bad password does not throw; the refusal comes only when a
		// session is requested.
		assertThrows(DfAuthenticationException.class, () -> manager.getSession(REPO));
	}

	@Test
	void docbaseMapListsTheRepository() throws Exception {
		IDfDocbaseMap map = DfClient.getLocalClient().getDocbaseMap();
		assertEquals(1, map.getDocbaseCount());
		assertEquals(REPO, map.getDocbaseName(0));
	}

	@Test
	void folderQueryReturnsTheFoldersChildren() throws Exception {
		IDfSessionManager manager = manager("dmadmin", "dmadmin");
		IDfSession session = manager.getSession(REPO);
		try {
			DfQuery query = new DfQuery();
			query.setDQL("select object_name from dm_folder where folder('/Cabinet') order by object_name");
			IDfCollection rows = query.execute(session, IDfQuery.DF_READ_QUERY);
			List<String> names = new ArrayList<>();
			try {
				while (rows.next()) {
					names.add(rows.getString("object_name"));
				}
			} finally {
				// The collection is closed in its own finally, so it is closed before the session
				// is released even if reading a row fails.
				rows.close();
			}
			assertEquals(List.of("Projects", "Reports"), names);
		} finally {
			manager.release(session);
		}
	}

	@Test
	void cabinetAndFolderIdsCarryTheirTypeTags() throws Exception {
		// IsCabinetOrFolder and CanBeOpened tell cabinets (12) and folders (11) by the id alone
		IDfSessionManager manager = manager("dmadmin", "dmadmin");
		IDfSession session = manager.getSession(REPO);
		try {
			assertEquals(12, session.getObjectByPath("/Cabinet").getObjectId().getTypePart());
			assertEquals(11, session.getObjectByPath("/Cabinet/Projects").getObjectId().getTypePart());
		} finally {
			manager.release(session);
		}
	}

	@Test
	void savedObjectReadsBackAndSessionAbortRemovesIt() throws Exception {
		IDfSessionManager manager = manager("dmadmin", "dmadmin");
		IDfSession session = manager.getSession(REPO);
		try {
			session.beginTrans();
			IDfSysObject document = (IDfSysObject) session.newObject("dm_document");
			document.setObjectName("created.txt");
			document.setTitle("Created");
			document.link("/Cabinet/Reports");
			// The save happens inside the session transaction, so the lookup by path below finds
			// the object and abortTrans can later drop it.
			document.save();

			IDfSysObject read = (IDfSysObject) session.getObjectByPath("/Cabinet/Reports/created.txt");
			assertNotNull(read);
			assertEquals(document.getObjectId(), read.getObjectId());
			assertEquals("Created", read.getTitle());

			session.abortTrans();
			// Once the transaction is aborted the path no longer resolves, and the lookup returns
			// null rather than throwing.
			assertNull(session.getObjectByPath("/Cabinet/Reports/created.txt"));
		} finally {
			manager.release(session);
		}
	}

	@Test
	void managerAbortRestoresAChangedObject() throws Exception {
		IDfSessionManager manager = manager("dmadmin", "dmadmin");
		IDfSession session = manager.getSession(REPO);
		try {
			// The manager's transaction covers the session it handed out, so abortTransaction
			// undoes the title change saved below.
			manager.beginTransaction();
			IDfSysObject document = (IDfSysObject) session.getObjectByPath("/Cabinet/Projects/readme.txt");
			document.setTitle("Changed");
			document.save();
			manager.abortTransaction();

			assertFalse(manager.isTransactionActive());
			IDfSysObject read = (IDfSysObject) session.getObjectByPath("/Cabinet/Projects/readme.txt");
			// This is the title from the data file, so the abort restored the state from before
			// the save.
			assertEquals("Read me", read.getTitle());
		} finally {
			manager.release(session);
		}
	}

	@Test
	void contentFetchFailureKeepsTheFailureAsItsCause() throws Exception {
		IDfSessionManager manager = manager("dmadmin", "dmadmin");
		IDfSession session = manager.getSession(REPO);
		try {
			IDfSysObject document = (IDfSysObject) session.getObjectByPath("/Cabinet/Projects/readme.txt");
			IOException failure = new IOException("connection reset");
			// No content is read here; the exception is built directly through the factory, with
			// the IOException passed as the failure.
			DfContentObjectAccessException e = DfContentObjectAccessException.newCantAccessContentObjectException(
					document, "crtext", 0, null, failure);
			// assertSame checks that the exact IOException object is kept as the cause, not an
			// equal copy or a wrapper.
			assertSame(failure, e.getCause());
		} finally {
			manager.release(session);
		}
	}
}
