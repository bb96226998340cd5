// Cloud code for the app's start-up, session and sync (see main.js).

// SessionManager.refreshStatus: a JSON string {"areAdsEnabled": "true"|"false", "activityCount": n},
// n being the caller's Activity rows (user = the one notified) since activitySinceDate, or all of
// them when it is null. Ads are on unless the Parse Config value areAdsEnabled is false.
Parse.Cloud.define('rbStatus', async (request) => {
  let activityCount = 0;
  if (request.user) {
    const query = new Parse.Query('Activity');
    query.equalTo('user', request.user);
    const since = request.params.activitySinceDate;
    if (since) query.greaterThan('createdAt', since instanceof Date ? since : new Date(since.iso || since));
    activityCount = await query.count({ useMasterKey: true });
  }
  const config = await Parse.Config.get({ useMasterKey: true });
  const areAdsEnabled = config.get('areAdsEnabled') !== false;
  return JSON.stringify({ areAdsEnabled: String(areAdsEnabled), activityCount });
});

// SessionManager.updateBadge: stores the badge count the device shows (unseen activity plus
// unread conversations) on the caller's user row, as "badge"; a user not yet saved has no row. The
// app reads the result as a String (a null result would reach it as JSON null): the count.
Parse.Cloud.define('clearActivityBadge', async (request) => {
  const badge = Number(request.params.newValue) || 0;
  if (request.user) {
    request.user.set('badge', badge);
    await request.user.save(null, { useMasterKey: true });
  }
  return String(badge);
});
