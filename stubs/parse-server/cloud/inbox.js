// Cloud code for the app's activity feed and chat (see main.js).
//
// A chat is a Conversation {guid, admin, name, photo, photoThumbnail, lastMessage, updated}, one
// ConvoUsers row per member {conversation, user, updated, whenAdded, whenLeft, lastReadTime,
// notificationsDisabled, readReceiptsDisabled, deletedChat} and its Message rows {guid,
// conversation, user, message, attachmentUrl, isFirst, date}. Every change stamps the same
// `updated` on the conversation and on all its member rows: the app's sync pulls the member rows
// newer than the last conversation `updated` it saw (SyncManager.syncConversationUsers).
const M = { useMasterKey: true };

// A pointer to a saved object: a field holding the object itself would save it again with the row.
function ref(object) {
  return object.className === '_User' ? Parse.User.createWithoutData(object.id)
    : Parse.Object.extend(object.className).createWithoutData(object.id);
}

function memberRows(conversation) {
  return new Parse.Query('ConvoUsers').equalTo('conversation', conversation).limit(1000).find(M);
}

// A member is in the chat unless they left after they were last added.
function isActive(row) {
  const left = row.get('whenLeft');
  const added = row.get('whenAdded');
  return !left || (added && added > left);
}

function signedIn(request) {
  if (!request.user) {
    throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'Sign in first.');
  }
  return request.user;
}

// The conversation, its member rows and the caller's own row; the caller must have a row.
async function membership(request, conversationId) {
  const user = signedIn(request);
  const conversation = await new Parse.Query('Conversation').get(conversationId, M);
  const rows = await memberRows(conversation);
  const mine = rows.find((row) => row.get('user').id === user.id);
  if (!mine) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Not a member of this conversation.');
  }
  return { conversation, rows, mine };
}

// The conversation is saved before its member rows: a sync that finds a row finds the
// conversation's lastMessage too.
async function touch(conversation, rows, when) {
  await conversation.save({ updated: when }, M);
  await Promise.all(rows.map((row) => row.save({ updated: when }, M)));
}

// A chat the app made on the device has no objectId until its first sync: the first message
// carries the chat's guid; a later one is matched by the caller's newest chat with these members.
async function unsyncedConversation(user, params) {
  const byGuid = await new Parse.Query('Conversation').equalTo('guid', params.guid).first(M);
  if (byGuid || params.isFirst) {
    return byGuid;
  }
  const wanted = new Set(params.members || []);
  wanted.add(user.id);
  const mine = await new Parse.Query('ConvoUsers').equalTo('user', user).include('conversation')
    .descending('updated').limit(100).find(M);
  for (const row of mine) {
    const ids = (await memberRows(row.get('conversation'))).map((r) => r.get('user').id);
    if (ids.length === wanted.size && ids.every((id) => wanted.has(id))) {
      return row.get('conversation');
    }
  }
  throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Conversation not found.');
}

// SingleChatActivity.sendMessage: {guid, message, isFirst, members, attachmentUrl?, conversationId?}.
Parse.Cloud.define('postMessage', async (request) => {
  const user = signedIn(request);
  const params = request.params;
  const now = new Date();
  let conversation;
  let rows;
  if (params.conversationId) {
    const found = await membership(request, params.conversationId);
    conversation = found.conversation;
    rows = found.rows;
    if (!isActive(found.mine)) {
      throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'You left this chat.');
    }
  } else {
    conversation = await unsyncedConversation(user, params);
    if (conversation) {
      rows = await memberRows(conversation);
    } else {
      const ids = new Set(params.members || []);
      ids.add(user.id);
      if (ids.size < 2) {
        throw new Parse.Error(Parse.Error.INVALID_QUERY, 'A chat needs another member.');
      }
      conversation = new Parse.Object('Conversation', { guid: params.guid, admin: ref(user), updated: now });
      await conversation.save(null, M);
      rows = [...ids].map((id) => new Parse.Object('ConvoUsers', {
        conversation: ref(conversation), user: Parse.User.createWithoutData(id), updated: now,
      }));
    }
  }
  // A retried send whose first try reached the server finds its message here.
  let message = await new Parse.Query('Message').equalTo('conversation', conversation)
    .equalTo('guid', params.guid).first(M);
  if (!message) {
    message = new Parse.Object('Message', {
      guid: params.guid, conversation: ref(conversation), user: ref(user), message: params.message,
      isFirst: !!params.isFirst, date: now,
    });
    if (params.attachmentUrl) {
      message.set('attachmentUrl', params.attachmentUrl);
    }
    await message.save(null, M);
    conversation.set('lastMessage', message);
    await touch(conversation, rows, now);
  }
  return message;
});

// MarkReadRunnable: {conversationId, lastReadTime} = the newest incoming message the caller saw.
Parse.Cloud.define('markConversationRead', async (request) => {
  const { conversation, rows, mine } = await membership(request, request.params.conversationId);
  const read = new Date(request.params.lastReadTime);
  if (!mine.get('lastReadTime') || mine.get('lastReadTime') < read) {
    mine.set('lastReadTime', read);
  }
  await touch(conversation, rows, new Date());
  return mine;
});

// DirectConversationInfoActivity.setConversationOptions: {conversationId, name,
// notificationsDisabled, readReceiptsDisabled, whoAdded, whoRemoved}; the flags are the caller's.
Parse.Cloud.define('setConversationOptions', async (request) => {
  const params = request.params;
  const { conversation, rows, mine } = await membership(request, params.conversationId);
  const now = new Date();
  if (params.name != null && params.name !== conversation.get('name')) {
    conversation.set('name', params.name);
  }
  mine.set('notificationsDisabled', !!params.notificationsDisabled);
  mine.set('readReceiptsDisabled', !!params.readReceiptsDisabled);
  for (const id of params.whoRemoved || []) {
    const row = rows.find((r) => r.get('user').id === id);
    if (row) {
      row.set('whenLeft', now);
    }
  }
  for (const id of params.whoAdded || []) {
    let row = rows.find((r) => r.get('user').id === id);
    if (!row) {
      row = new Parse.Object('ConvoUsers', { conversation: ref(conversation), user: Parse.User.createWithoutData(id) });
      rows.push(row);
    }
    row.set('whenAdded', now);
  }
  await touch(conversation, rows, now);
  return conversation;
});

// The group photo is saved on the Conversation by the app itself (GroupPhotoSaveCallback); its
// `updated` goes to the member rows so that the other members' sync brings the photo in.
Parse.Cloud.afterSave('Conversation', async (request) => {
  if (request.master) {
    return;
  }
  const rows = await memberRows(request.object);
  await Promise.all(rows.map((row) => row.save({ updated: request.object.get('updated') }, M)));
});
