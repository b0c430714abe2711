/*
 * Robolectric tests for the app's two databases. They check the bundled question bank read through
 * its DAO session, and rows written to the user's own database and read back after the session
 * cache is cleared. They also check that an older database file is removed together with the saved
 * preferences, and that both bundled raw resources are copied byte for byte when every read
 * returns only a short chunk.
 */
package com.callatra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.DaoSession;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.NotesBean;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.QuestionInfoBeanDao;
import com.callatra.bean.QuestionOptionBean;
import com.callatra.bean.QuestionOptionBeanDao;
import com.callatra.prefs.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/** The application opens the bundled question bank and the user's own database. */
@RunWith(RobolectricTestRunner.class)
public class ProjectAppTest {

    @Test
    public void questionBankReadsTheBundledQuestions() {
        Context context = RuntimeEnvironment.getApplication();
        // Confirms the test application is the app's own class before its static session getters
        // are used with it.
        assertTrue(context instanceof ProjectApp);
        QuestionInfoBeanDao questions = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao();
        // Loaded by primary key 1001; the asserts below pin values stored in the bundled file.
        QuestionInfoBean question = questions.load(1001L);
        assertEquals("B", question.getAnswer());
        assertEquals("2016", question.getYear());
        // Options of question 1001; index 1 is the second row in the order the query returns them.
        List<QuestionOptionBean> options = ProjectApp.getDaoSessionTiKu(context).getQuestionOptionBeanDao().queryBuilder()
                .where(QuestionOptionBeanDao.Properties.Question_id.eq(1001L)).list();
        assertEquals("相侮", options.get(1).getValue());
        // The bundled bank holds exactly 30 questions.
        assertEquals(30, questions.count());
    }

    @Test
    public void answerFavouriteAndNoteWrittenThroughTheSelfSessionReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        DaoSession session = ProjectApp.getDaoSession(context);
        // Both inserts use key 1001, and insertOrReplace overwrites, so one row remains and it
        // holds the second object's values.
        session.getAnsweredQuestionBeanDao().insertOrReplace(new AnsweredQuestionBean(1001L, "A", "1", "37", "0", "B", "2016N3A", "A型题", "2016", 3L, "中医基础理论"));
        AnsweredQuestionBean again = new AnsweredQuestionBean(1001L, "B", "1", "37", "1", "B", "2016N3A", "A型题", "2016", 3L, "中医基础理论");
        session.getAnsweredQuestionBeanDao().insertOrReplace(again);
        session.getFavoritesBeanDao().insertOrReplace(new FavoritesBean(1002L, "1", "37", "2015", 2L, 5L, "A型题"));
        session.getNotesBeanDao().insertOrReplace(new NotesBean(1003L, "1", "37", "2014", 3L, 7L, "互根互用", "A型题"));
        // clear() drops the cached entities, so a changed object in memory is read again from its row.
        again.setIs_right("changed in memory");
        session.clear();
        assertEquals(1, session.getAnsweredQuestionBeanDao().queryBuilder().where(AnsweredQuestionBeanDao.Properties.Question_id.eq(1001L)).count());
        // Reads "1", the value from the second insert, not the in-memory change, which shows load
        // went back to the stored row.
        assertEquals("1", session.getAnsweredQuestionBeanDao().load(1001L).getIs_right());
        assertEquals("2015", session.getFavoritesBeanDao().load(1002L).getYear());
        assertEquals("互根互用", session.getNotesBeanDao().load(1003L).getContent());
    }

    @Test
    public void anOlderDatabaseIsDeletedWithThePreferences() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Creates an empty file at the database name without the "_self" suffix, standing for an
        // older database.
        File old = context.getDatabasePath("zhongyizonghe");
        assertTrue(old.createNewFile());
        SpUtils.put("user_id", "7", context);
        ProjectApp.copySelfDatabase(context, false);
        assertFalse(old.exists());
        // The preferences are cleared along with the old file, so the stored user id reads back as
        // "".
        assertEquals("", SpUtils.get("user_id", context));
        // The user's database file exists under its new name after the call.
        assertTrue(context.getDatabasePath("zhongyizonghe_self").exists());
    }

    @Test
    public void bundledDatabasesAreCopiedWholeWhenEachReadGivesAPiece() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // Database files go to a cache subfolder, so this test does not touch the app's normal
        // database paths.
        final File dir = new File(app.getCacheDir(), "pieces");
        final Resources inPieces = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new FilterInputStream(super.openRawResource(id)) {
                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        // Caps every read at 1024 bytes, so copying code that expects one read to
                        // fill its buffer would write a short file, and the byte compare below
                        // would fail.
                        return super.read(b, off, Math.min(len, 1024));
                    }
                };
            }
        };
        // Redirects database paths into dir and serves the chunked resources; everything else
        // comes from the real application context.
        Context context = new ContextWrapper(app) {
            @Override
            public File getDatabasePath(String name) {
                return new File(dir, name);
            }

            @Override
            public Resources getResources() {
                return inPieces;
            }
        };
        ProjectApp.copyTikuDatabase(context, false);
        ProjectApp.copySelfDatabase(context, false);
        // The reference bytes are read in full from the unwrapped resources.
        assertArrayEquals(bytes(app.getResources().openRawResource(com.zhongyizonghe.R.raw.zhongyizonghe_tiku)),
                Files.readAllBytes(new File(dir, "zhongyizonghe_tiku").toPath()));
        assertArrayEquals(bytes(app.getResources().openRawResource(com.zhongyizonghe.R.raw.zhongyizonghe_self)),
                Files.readAllBytes(new File(dir, "zhongyizonghe_self").toPath()));
    }

    /**
     * Reads the stream to its end in 8 KB steps, writes only the n bytes each read returned, and
     * closes the stream.
     */
    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
