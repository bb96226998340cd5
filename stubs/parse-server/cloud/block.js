// Cloud code for the app's public feed, notes, comments, promotions and refreshes (see main.js).
// Written from the app's callers: NoteActivity (setNoteLiked), NoteOptionsClickListener
// (reportNoteInappropriate), PromotedNotesAdapter (markPromotedContentViewed),
// PromoteClickListener (setNotePromoted), RefreshNewestClickListener (refreshNewest),
// CommentPostListener (addComment). The feeds read NoteSocial, which only the server writes.
const master = { useMasterKey: true };

function requireUser(request) {
  if (!request.user) {
    throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'You must be signed in.');
  }
  return request.user;
}

function publicRead(object, writer) {
  const acl = new Parse.ACL(writer);
  acl.setPublicReadAccess(true);
  object.setACL(acl);
  return object;
}

function getNote(noteId) {
  return new Parse.Query('Note').get(noteId, master);
}

function time(date) {
  return date ? date.getTime() : 0;
}

function socialOf(note) {
  return new Parse.Query('NoteSocial').equalTo('note', note).first(master);
}

// A note's NoteSocial row: made when the note is first public, then kept public while the note
// is public and not deleted, with the note's published date (the Newest feed's order).
async function syncSocial(note) {
  const visible = !!note.get('isPublic') && !note.get('deleted');
  let social = await socialOf(note);
  if (!social) {
    if (!visible) {
      return null;
    }
    social = publicRead(new Parse.Object('NoteSocial'));
    social.set({ note, user: note.get('user'), weeklyLikeCount: 0, monthlyLikeCount: 0, allTimeLikeCount: 0, numComments: 0 });
  } else if (social.get('isPublic') === visible && time(social.get('publishedDate')) === time(note.get('publishedDate'))) {
    return social;
  }
  social.set('isPublic', visible);
  social.set('publishedDate', note.get('publishedDate'));
  return social.save(null, master);
}

// A row of the notified user's activity feed (NotificationsFragment).
function notify(user, triggeringUser, type, note, text, comment) {
  const row = new Parse.Object('Activity');
  row.setACL(new Parse.ACL(user));
  row.set({ user, triggeringUser, type, targetObjectId: note.id, text });
  if (comment) {
    row.set('comment', comment);
  }
  return row.save(null, master);
}

// The app never sends a published date: a note gets one when it is first public.
Parse.Cloud.beforeSave('Note', (request) => {
  const note = request.object;
  if (note.get('isPublic') && !note.get('publishedDate')) {
    note.set('publishedDate', new Date());
  }
});

Parse.Cloud.afterSave('Note', async (request) => {
  await syncSocial(request.object);
});

// params: toLike, noteId (a Note). Returns the NoteSocial with its new counts.
Parse.Cloud.define('setNoteLiked', async (request) => {
  const user = requireUser(request);
  const note = await getNote(request.params.noteId);
  const social = await socialOf(note);
  if (!social || !social.get('isPublic')) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'This piece is not public.');
  }
  const likers = social.relation('usersWhoLiked');
  const liked = (await likers.query().equalTo('objectId', user.id).count(master)) > 0;
  const toLike = request.params.toLike === true;
  if (liked === toLike) {
    return social;
  }
  const step = toLike ? 1 : -1;
  if (toLike) {
    likers.add(user);
  } else {
    likers.remove(user);
  }
  for (const key of ['weeklyLikeCount', 'monthlyLikeCount', 'allTimeLikeCount']) {
    social.set(key, Math.max(0, (social.get(key) || 0) + step));
  }
  await social.save(null, master);

  const author = note.get('user');
  author.increment('likeCount', step);
  await author.save(null, master);
  if (toLike) {
    await publicRead(new Parse.Object('NoteLikes'), user).save({ user, note }, master);
    if (author.id !== user.id) {
      await notify(author, user, 'liked', note, `${user.get('username')} liked your rhyme`);
    }
  } else {
    const likes = await new Parse.Query('NoteLikes').equalTo('user', user).equalTo('note', note).find(master);
    await Parse.Object.destroyAll(likes, master);
  }
  return social;
});

// params: noteId. Stored for the moderators; nothing in the app reads it back.
Parse.Cloud.define('reportNoteInappropriate', async (request) => {
  const user = requireUser(request);
  const note = await getNote(request.params.noteId);
  const report = new Parse.Object('NoteReport');
  report.setACL(new Parse.ACL());
  await report.save({ note, author: note.get('user'), reportedBy: user }, master);
  return true;
});

// params: promotionIds. The feed asks for the promotions viewed least recently first.
Parse.Cloud.define('markPromotedContentViewed', async (request) => {
  const ids = request.params.promotionIds || [];
  const promotions = await new Parse.Query('Promote').containedIn('objectId', ids).find(master);
  for (const promotion of promotions) {
    promotion.set('dateViewed', new Date());
    promotion.increment('counter');
  }
  await Parse.Object.saveAll(promotions, master);
  return promotions.length;
});

// params: noteId. The app spends a promote1 credit once this succeeds; the note is public and in
// the feeds' promoted slots for 7 days from whenPromoted.
Parse.Cloud.define('setNotePromoted', async (request) => {
  const user = requireUser(request);
  const note = await getNote(request.params.noteId);
  note.set('isPublic', true);
  await note.save(null, master);
  const social = await syncSocial(note);
  const promotion = publicRead(new Parse.Object('Promote'));
  // Never viewed yet: first in the feed's rotation.
  await promotion.save({ note, social, user, whenPromoted: new Date(), dateViewed: new Date(0), counter: 0 }, master);
  return promotion.id;
});

// params: noteId, usingWeekly, deviceIdentifier. Puts the note on top of Newest and records the
// use; a use of the weekly free refresh carries whenLastUsed, which the app counts per user or
// device.
Parse.Cloud.define('refreshNewest', async (request) => {
  const user = requireUser(request);
  const note = await getNote(request.params.noteId);
  const now = new Date();
  note.set({ isPublic: true, publishedDate: now });
  await note.save(null, master);
  await syncSocial(note);
  const usingWeekly = request.params.usingWeekly === true;
  const refresh = publicRead(new Parse.Object('Refresh'));
  refresh.set({ user, note, usingWeekly });
  if (request.params.deviceIdentifier) {
    refresh.set('deviceIdentifier', request.params.deviceIdentifier);
  }
  if (usingWeekly) {
    refresh.set('whenLastUsed', now);
  }
  await refresh.save(null, master);
  return true;
});

// params: noteId, commentText. Saves the comment, counts it on the note's NoteSocial and tells
// the writer.
Parse.Cloud.define('addComment', async (request) => {
  const user = requireUser(request);
  const text = String(request.params.commentText || '').trim();
  if (!text) {
    throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'A comment needs text.');
  }
  const note = await getNote(request.params.noteId);
  const comment = publicRead(new Parse.Object('Comment'), user);
  await comment.save({ note, user, text }, master);
  const social = await socialOf(note);
  if (social) {
    social.increment('numComments');
    await social.save(null, master);
  }
  const author = note.get('user');
  if (author.id !== user.id) {
    await notify(author, user, 'commented', note, `${user.get('username')} commented on your rhyme`, comment);
  }
  return comment.id;
});
