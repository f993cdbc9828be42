/*
 * Checks static label helpers against the English strings file, which is loaded once before any
 * test, and checks the level test that decides who counts as an administrator. No app screen or
 * server is used here.
 */
package com.wellevel.client.moderation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellevel.client.forum.ForumForm;
import com.wellevel.client.forum.ForumModerationHandler;
import com.wellevel.common.i18n.Translations;
import com.wellevel.common.model.community.moderation.ModerationTypes.ActionType;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanDuration;
import com.wellevel.common.model.community.moderation.ModerationTypes.BanReason;
import com.wellevel.common.moderation.Statistics.Period;
import com.wellevel.pool.math.ButtonLabel;
import com.wellevel.shared.core.forum.model.types.AttachmentType;
import com.wellevel.shared.model.forum.post.moderation.ModerationType;

import java.io.FileInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The label helpers the forum and moderation windows share and the admin level test. */
public class ModerationLabelsTest {

	@BeforeClass
	public static void english() throws Exception {
		// The path is relative to the working directory, so the tests must run from the module
		// root.
		Translations.load(Translations.Language.EN, new FileInputStream("src/main/res/raw/strings_en.txt"));
	}

	@Test
	public void moderationLabelsLeaveAMissingReasonOrLengthBlank() {
		assertEquals("Spam", ModeratorActions.reasonText(BanReason.SPAM));
		// A null reason or length gives an empty label rather than failing.
		assertEquals("", ModeratorActions.reasonText(null));
		assertEquals("5 days", ModeratorActions.lengthText(BanDuration.DAYS_5));
		assertEquals("", ModeratorActions.lengthText(null));
		assertEquals("Type ban", ModeratorActions.typeText(ActionType.BAN));
		assertEquals("Stat period week", ModeratorActions.periodText(Period.WEEK));
	}

	@Test
	public void forumLabelsAndOneLineSubjects() {
		assertEquals("Attachment type image", ForumModerationHandler.attachmentTypeLabel(AttachmentType.IMAGE));
		assertEquals("Forum moderation type delete post", ForumModerationHandler.moderationTypeLabel(ModerationType.DELETE_POST));
		// The [b] tags are dropped and the newline becomes a space, so "Hello [b]big[/b]\nworld"
		// becomes "Hello big world".
		assertEquals("Hello big world", ForumForm.toSingleLine("Hello [b]big[/b]\nworld"));
	}

	@Test
	public void onlyTheAdminLevelAndAboveAreAdministrators() {
		// null and 1 are refused and 2 is accepted.
		assertFalse(ButtonLabel.isAdmin(null));
		assertFalse(ButtonLabel.isAdmin(1));
		assertTrue(ButtonLabel.isAdmin(2));
	}
}
