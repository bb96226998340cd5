// Cloud code for the app's accounts, profiles, following and blocking (see main.js).
const master = { useMasterKey: true };

// The app shows profilePicThumbnail (profile header, edit screen, writer rows) but uploads only
// profilePic; the thumbnail is that same picture.
Parse.Cloud.beforeSave(Parse.User, ({ object }) => {
  if (object.get('profilePic') && object.dirty('profilePic')) {
    object.set('profilePicThumbnail', object.get('profilePic'));
  }
});

// OtherUserActivity's Follow/Following button. The caller's "following" relation and the other
// user's "followers" relation change together, numFollowing and numFollowers are recounted from
// them, and a new follow leaves the followed user a "followed" row in their activity feed.
Parse.Cloud.define('setUserFollowed', async ({ user, params }) => {
  if (!user) throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'Sign in to follow writers.');
  const me = await new Parse.Query(Parse.User).get(user.id, master);
  const other = await new Parse.Query(Parse.User).get(params.userId, master);
  const wasFollowing = (await me.relation('following').query().equalTo('objectId', other.id).count(master)) > 0;
  if (params.toFollow) {
    me.relation('following').add(other);
    other.relation('followers').add(me);
  } else {
    me.relation('following').remove(other);
    other.relation('followers').remove(me);
  }
  await me.save(null, master);
  await other.save(null, master);
  me.set('numFollowing', await me.relation('following').query().count(master));
  other.set('numFollowers', await other.relation('followers').query().count(master));
  await me.save(null, master);
  await other.save(null, master);
  if (params.toFollow && !wasFollowing) {
    const activity = new Parse.Object('Activity');
    activity.set({
      user: other,
      triggeringUser: me,
      type: 'followed',
      targetObjectId: me.id,
      text: `${me.get('username')} started following you`,
    });
    activity.setACL(new Parse.ACL(other));
    await activity.save(null, master);
  }
  return params.toFollow ? 'followed' : 'unfollowed';
});

// The bell on a followed writer's profile: the caller joins or leaves that writer's
// followersNotificationsDisabled relation.
Parse.Cloud.define('setUserNotificationsEnabledForFollower', async ({ user, params }) => {
  if (!user) throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'Sign in to change notifications.');
  const followed = await new Parse.Query(Parse.User).get(params.userIdBeingFollowed, master);
  const disabled = followed.relation('followersNotificationsDisabled');
  if (params.notificationsEnabled) {
    disabled.remove(user);
  } else {
    disabled.add(user);
  }
  await followed.save(null, master);
});
