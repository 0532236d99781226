/*
 * Tests the MOML utility functions: drawable builders driven by spec strings, SQL and XML
 * builders, a contacts reader fed by a small in-memory provider, media and calendar helpers,
 * document URIs, expansion archives and rule lookup from a bit stream. Each test builds its input
 * directly, often as pipe-separated specs, and checks the output as text, as objects or by running
 * it. The SQL test runs the built statements on an in-memory SQLite database. The contacts test
 * registers ContactsProvider under the contacts authority, so ContactList reads from it.
 */
package org.fenmevex.moml.core.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MomlFrameworkUtilsTest {
	
	private final Context context = RuntimeEnvironment.getApplication();
	
	@Test
	public void drawablesTakeShapesColoursGradientsAndImages() {
		// A "color:" spec can name a shape ahead of the colour, separated by "|".
		PaintDrawable oval = (PaintDrawable) MomlFrameworkUtils.createColorGradientDrawable("color:shape=oval|#ff0000",
				null, null, 40, 20, 1f);
		assertTrue(oval.getShape() instanceof OvalShape);
		assertEquals(Color.RED, oval.getPaint().getColor());
		// An unknown shape name given with corner radii produces a rounded rectangle.
		PaintDrawable unknownShape = (PaintDrawable) MomlFrameworkUtils.createColorGradientDrawable("color:#00ff00",
				"blob", new float[] {4, 4, 4, 4, 4, 4, 4, 4}, 40, 20, 1f);
		assertTrue(unknownShape.getShape() instanceof RoundRectShape);
		// color:none yields no drawable at all.
		assertNull(MomlFrameworkUtils.createColorGradientDrawable("color:none", null, null, 40, 20, 1f));
		
		/* rtlb: from the top right to the bottom left */
		PaintDrawable gradient = (PaintDrawable) MomlFrameworkUtils.createLinearGradientDrawable(
				"gradient:rtlb|#ff0000|#0000ff", "rect", null, 40, 20, 1f);
		LinearGradient shader = (LinearGradient) gradient.getPaint().getShader();
		float[] ends = new float[4];
		for (int i = 0; i < 4; ++i) {
			// LinearGradient keeps its end points in private fields, which are read here by name;
			// with width 40 and height 20 they are (40,0) and (0,20).
			ends[i] = ReflectionHelpers.<Float>getField(shader, new String[] {"mX0", "mY0", "mX1", "mY1"}[i]);
		}
		assertTrue(Arrays.equals(new float[] {40, 0, 0, 20}, ends));
		BitmapDrawable image = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// A zero width gives null rather than a drawable.
		assertNull(MomlFrameworkUtils.wrapDrawableWithShape(image, null, null, 0, 20, 1f));
		
		// Image specs are resolved through the context of a fresh MOMLView.
		MOMLContext momlContext = new MOMLView(context).getMomlContext();
		// No drawable comes back for "none.png" under "images".
		assertNull(MomlFrameworkUtils.createImageDrawable(momlContext, "image:none.png", "images", null, null, 40, 20, 1f));
		PaintDrawable stripe = (PaintDrawable) MomlFrameworkUtils.createImageDrawable(momlContext, "image:stripe", null,
				"oval", null, 40, 20, 1f);
		// A found image becomes a BitmapShader painted inside the requested oval.
		assertTrue(stripe.getPaint().getShader() instanceof BitmapShader);
		assertTrue(stripe.getShape() instanceof OvalShape);
		// Pure red desaturates to (120, 70, 70) with full alpha.
		assertEquals(Color.argb(255, 120, 70, 70), MomlFrameworkUtils.desaturateColor(Color.RED));
	}
	
	/**
	 * A raw single-item list, since the builders take untyped ArrayLists.
	 */
	private static ArrayList list(Object item) {
		return new ArrayList(Collections.singletonList(item));
	}
	
	@Test
	public void sqlBuildersWriteStatementsThatSqliteRuns() {
		// Column definitions are pipe-separated: name, then type, then flags.
		ArrayList columns = new ArrayList(Arrays.asList(new ColumnDefinition("id|INTEGER|PK|NOT NULL"),
				new ColumnDefinition("name|TEXT")));
		String select = MomlFrameworkUtils.buildSelectQuery("t", list(new SelectColumns("id|name", "name=lee", "id", "DESC")));
		// The builder's spacing is part of the expected text, and the WHERE value gains quotes.
		assertEquals("SELECT id , name  FROM t WHERE name='lee' ORDER BY id DESC;", select);
		
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL(MomlFrameworkUtils.buildCreateTable("t", columns));
		db.execSQL(MomlFrameworkUtils.buildInsertQuery("t", list(new InsertValues("id|name", "1|'kim'"))));
		// The value is already a SQL literal, with its apostrophe doubled.
		db.execSQL(MomlFrameworkUtils.buildInsertQuery("t", list(new InsertValues("id|name", "2|'it''s'"))));
		db.execSQL(MomlFrameworkUtils.buildUpdateQuery("t", list(new UpdateValues("name", "'lee'", "id=1"))));
		Cursor cursor = db.rawQuery(select, null);
		// Only row 1, renamed by the update, matches the select.
		assertEquals(1, cursor.getCount());
		cursor.close();
		// The delete condition holds a raw apostrophe; the statement still runs and leaves one
		// row.
		db.execSQL(MomlFrameworkUtils.buildDeleteQuery("t", list(new DeleteCondition("name=it's"))));
		assertEquals(1, db.rawQuery("SELECT * FROM t", null).getCount());
		
		ArrayList rows = list(Collections.singletonMap("name", "a\"b"));
		// The double quote in the attribute value is written as &quot;.
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><DATA><ROW name=\"a&quot;b\" /></DATA>",
				MomlFrameworkUtils.buildRowsXml(rows, new StringBuilder()));
	}
	
	/* The contacts provider's tables, as the contact readers query them */
	public static class ContactsProvider extends ContentProvider {
		/**
		 * An in-memory database, made in onCreate and lost along with the provider.
		 */
		private SQLiteDatabase db;
		
		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The data table has contact_id, mimetype and data1 to data15.
			StringBuilder data = new StringBuilder("CREATE TABLE data(contact_id, mimetype");
			for (int i = 1; i <= 15; ++i) {
				data.append(", data").append(i);
			}
			db.execSQL(data.append(")").toString());
			db.execSQL("CREATE TABLE contacts(_id, display_name)");
			return true;
		}
		
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The first path segment names the table; a second segment narrows the query to email
			// rows when it is "emails" and to postal rows otherwise.
			List<String> path = uri.getPathSegments();
			if (path.size() > 1) {
				selection += " AND mimetype = '" + (path.get(1).equals("emails") ? Email.CONTENT_ITEM_TYPE
						: StructuredPostal.CONTENT_ITEM_TYPE) + "'";
			}
			return db.query(path.get(0), projection, selection, args, null, null, order);
		}
		
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Rows go to the table named by the first path segment, and the URI is returned
			// unchanged.
			db.insert(uri.getPathSegments().get(0), null, values);
			return uri;
		}
		
		/**
		 * The remaining methods return null or 0 and change nothing.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}
		
		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
		
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
	
	/**
	 * Every data row belongs to contact 7, with the value in data1 and the type code in data2.
	 */
	private static void insertData(ContentResolver resolver, String mimeType, String data1, int data2) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.CONTACT_ID, "7");
		values.put(ContactsContract.Data.MIMETYPE, mimeType);
		values.put("data1", data1);
		values.put("data2", data2);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}
	
	@Test
	public void contactsXmlHoldsTheContactsOfTheProvider() {
		// Registering under ContactsContract.AUTHORITY routes the resolver's contacts queries to
		// ContactsProvider.
		Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
		ContentResolver resolver = context.getContentResolver();
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts._ID, "7");
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Kim");
		resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact);
		insertData(resolver, Phone.CONTENT_ITEM_TYPE, "010-1234", Phone.TYPE_MOBILE);
		insertData(resolver, Email.CONTENT_ITEM_TYPE, "kim@example.org", Email.TYPE_WORK);
		insertData(resolver, StructuredPostal.CONTENT_ITEM_TYPE, "Seoul", StructuredPostal.TYPE_HOME);
		/* a company without a title */
		insertData(resolver, Organization.CONTENT_ITEM_TYPE, "Acme", Organization.TYPE_WORK);
		
		String xml = MomlFrameworkUtils.buildContactsXml(new ContactList(context));
		// Type codes come out as Mobile, Work and Home. The address keeps only its type, the
		// company without a title gives an empty position, and empty lists close themselves.
		assertTrue(xml, xml.contains("<CONTACT><ID>7</ID><NAME>Kim</NAME><PHONENUMBERLIST><PHONENUMBER TYPE=\"Mobile\" "
				+ "NUMBER=\"010-1234\" /></PHONENUMBERLIST><EMAILLIST><EMAIL TYPE=\"Work\" EMAILADDRESS=\"kim@example.org\" />"
				+ "</EMAILLIST><ADDRESSLIST><ADDRESS TYPE=\"Home\" /></ADDRESSLIST><ORGANIZATIONCOMPANY>Acme</ORGANIZATIONCOMPANY>"
				+ "<ORGANIZATIONPOSITION></ORGANIZATIONPOSITION><SCHEDULELIST /><MESSENGERLIST /><WEBSITELIST /></CONTACT></CONTACTLIST></DATA>"));
	}
	
	@Test
	public void mediaXmlDatesAndDocumentUris() {
		// Each media item is a {title, path} pair.
		String xml = MomlFrameworkUtils.buildMediaListXml(list(new String[] {"song", "/music/a.mp3"}));
		assertTrue(xml, xml.endsWith("<MOML><MEDIALIST><MEDIA><TITLE>song</TITLE><PATH>/music/a.mp3</PATH></MEDIA>"
				+ "</MEDIALIST></MOML>"));
		Calendar january = Calendar.getInstance();
		january.set(2024, Calendar.JANUARY, 15);
		assertEquals("2024년 1월", MomlFrameworkUtils.formatYearMonth(january));
		// From January, the next month is February of a leap year (29 days), and the month after
		// it is March (31).
		assertEquals(29, MomlFrameworkUtils.getDaysInNextMonth(january));
		assertEquals(31, MomlFrameworkUtils.getDaysInMonthPlus2(january));
		Calendar july = Calendar.getInstance();
		july.set(2024, Calendar.JULY, 15);
		assertEquals(31, MomlFrameworkUtils.getDaysInMonth(july));
		// The id is the segment after "document"; a tree URI is not a document URI, and
		// getDocumentId throws IllegalArgumentException for it.
		assertEquals("doc-1", MomlFrameworkUtils.getDocumentId(Uri.parse("content://a/document/doc-1")));
		assertFalse(MomlFrameworkUtils.isDocumentUri(Uri.parse("content://a/tree/doc-1")));
		try {
			MomlFrameworkUtils.getDocumentId(Uri.parse("content://a/tree/doc-1"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
	
	private static void zip(File file, String... namesAndTexts) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		// The arguments alternate entry name and text, and each text is stored as UTF-8.
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			out.putNextEntry(new ZipEntry(namesAndTexts[i]));
			out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
		}
		out.close();
	}
	
	@Test
	public void expansionFilesOpenTheMainAndPatchArchives() throws IOException {
		// Mounted external storage lets the expansion lookup reach the obb directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String packageName = context.getPackageName();
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
		dir.mkdirs();
		// Archive names follow main or patch, then .<version>.<package>.obb; versions 3 and 5
		// match the arguments given to openExpansionFiles.
		zip(new File(dir, "main.3." + packageName + ".obb"), "a.txt", "main a", "b.txt", "main b");
		zip(new File(dir, "patch.5." + packageName + ".obb"), "a.txt", "patch a");
		ExpansionFileSet files = MomlFrameworkUtils.openExpansionFiles(context, 3, 5);
		// a.txt exists in both archives and is read from the patch; b.txt exists only in main and
		// is read from there.
		assertEquals("patch a", new String(files.getInputStream("a.txt").readAllBytes(), "UTF-8"));
		assertEquals("main b", new String(files.getInputStream("b.txt").readAllBytes(), "UTF-8"));
	}
	
	@Test
	public void findRuleMatchesGivenOrStreamedValues() {
		// With values given and an empty stream, (4, 2) finds an entry whose second value is 4,
		// and (5, 2) finds none.
		assertEquals(4, MomlFrameworkUtils.findRule(4, 2, new BitStream(new byte[0])).getSecondValue());
		assertNull(MomlFrameworkUtils.findRule(5, 2, new BitStream(new byte[0])));
		/* 5 bits 16, 6 bits 1: 10000 000001 */
		RuleEntry streamed = MomlFrameworkUtils.findRule(0, 0, new BitStream(new byte[] {(byte) 0x80, 0x20}));
		// With zeros passed in, both values are read from the stream, high bit first: 0x80 0x20 is
		// 10000000 00100000.
		assertEquals(16, streamed.getFirstValue());
		assertEquals(1, streamed.getSecondValue());
		/* 5 bits 0, escape 12 and 29, 3 bits 0 and one skipped bit, then 16 and 1: 00000 01100 011101 000 0 10000 000001 */
		assertSame(RuleTable.entries[8], MomlFrameworkUtils.findRule(0, 0, new BitStream(new byte[] {0x03, 0x1D, 0x08, 0x02})));
	}
}
