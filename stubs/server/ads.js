// Ad routes of the stand-in server (a plain test double, not the real ad services), called by server.js:
// - org.qq.mad ad server, api.madserver.example/npi/... and its debug twin /dev/npi/...:
//   POST .../ad/list {adids: [...]} -> {result, data: [MadAD]}          (MadCore.fetch)
//   POST .../ad      {adids: [...]} -> {result, data: {ad, additional}}  (MadInterstitialDialog)
// - cld.ad ad server, api.adserver.example/v1/... and its debug twin debug.adserver.example/gw/v1/...:
//   POST .../ad/req {slots: [...]} -> {result, body: [CldAd]}
//   GET  .../gdt/click?slot=&ad=    -> {ret, data: {dstlink, clickid}}  (link of an ad of act type 300)
// - on those hosts: GET /landing/<name> (a plain web page), GET /dl/<name> (a stand-in package file).
// The ads come from data.ads of the data file: {mad: [...], cld: [...]}. A mad entry holds adid, title,
// image, click_type (web | download), click_url and, for an interstitial, additional; a cld entry holds
// slot_id, ad_type (3: icon and text, else a full picture), act_type (1 web, 2 download, 300 GDT link),
// title, description, images, click_url (for 300: the package the GDT link leads to). Trackers
// (track.example) are made here from the entry's position; an unknown id gets no ad.
'use strict';

const MAD_HOST = 'api.madserver.example';
const CLD_HOSTS = ['api.adserver.example', 'debug.adserver.example'];

function send(res, code, type, body) {
  res.writeHead(code, {'Content-Type': type});
  res.end(body);
}
const json = (res, obj, code) => send(res, code || 200, 'application/json; charset=utf-8', JSON.stringify(obj));
const q = obj => Object.keys(obj).map(k => k + '=' + encodeURIComponent(obj[k])).join('&');
const track = (kind, params) => 'http://track.example/' + kind + '?' + q(params);

function parseBody(body) {
  try {
    const obj = JSON.parse(body);
    return obj && typeof obj === 'object' ? obj : null;
  } catch (e) {
    return null;
  }
}

function madAD(ad, i) {
  const p = {adid: ad.adid, ad: i};
  return {
    title: ad.title,
    image: ad.image || [],
    view_reports: [track('mad/view', p)],
    click_reports: [track('mad/click', p)],
    click_type: ad.click_type,
    click_url: ad.click_url
  };
}

function handleMad(req, p, body, ads, res) {
  const m = /^\/(?:dev\/)?npi\/(ad|ad\/list)$/.exec(p);
  if (!m || req.method !== 'POST') return false;
  const request = parseBody(body);
  if (!request || !Array.isArray(request.adids)) {
    json(res, {result: 'BAD_REQUEST'}, 400);
    return true;
  }
  const found = [];
  ads.forEach((ad, i) => {
    if (request.adids.indexOf(String(ad.adid)) >= 0) found.push({ad, i});
  });
  if (m[1] === 'ad/list') {
    json(res, found.length ? {result: 'SUCCESS', data: found.map(f => madAD(f.ad, f.i))} : {result: 'NO_AD', data: []});
  } else {
    const f = found.find(e => e.ad.additional);
    json(res, f ? {result: 'SUCCESS', data: {ad: madAD(f.ad, f.i), additional: f.ad.additional}} : {result: 'NO_AD'});
  }
  return true;
}

function cldAD(ad, i, base) {
  const p = {slot: ad.slot_id, ad: i};
  const out = {
    slot_id: ad.slot_id,
    title: ad.title,
    description: ad.description,
    sub_description: ad.sub_description,
    images: ad.images || [],
    click_url: ad.act_type === 300 ? base + 'gdt/click?' + q(p) : ad.click_url,
    imp_trackers: [track('cld/imp', p)],
    clk_trackers: [track('cld/clk', p) +
      '&down_x=%%CLK_DOWN_X%%&down_y=%%CLK_DOWN_Y%%&up_x=%%CLK_UP_X%%&up_y=%%CLK_UP_Y%%'],
    close_trackers: [track('cld/close', p)],
    act_type: ad.act_type,
    ad_type: ad.ad_type
  };
  if (ad.act_type === 2 || ad.act_type === 300) {
    out.appdownload_trackers = [track('cld/download', p)];
    out.appdownloadfinished_trackers = [track('cld/downloaded', p)];
    out.appinstallfinished_trackers = [track('cld/installed', p)];
  }
  return out;
}

function handleCld(req, host, p, url, body, ads, res) {
  const m = /^(\/v1\/|\/gw\/v1\/)(ad\/req|gdt\/click)$/.exec(p);
  if (!m) return false;
  const base = 'http://' + host + m[1];
  if (m[2] === 'gdt/click') {
    const i = Number(url.searchParams.get('ad'));
    const ad = ads[i];
    if (ad && ad.act_type === 300 && String(ad.slot_id) === url.searchParams.get('slot')) {
      json(res, {ret: 0, data: {dstlink: ad.click_url, clickid: ad.slot_id + '-' + i + '-' + Date.now()}});
    } else {
      json(res, {ret: 1, msg: 'unknown ad'});
    }
    return true;
  }
  if (req.method !== 'POST') return false;
  const request = parseBody(body);
  if (!request || !Array.isArray(request.slots)) {
    json(res, {result: 'BAD_REQUEST'}, 400);
    return true;
  }
  const found = [];
  ads.forEach((ad, i) => {
    if (request.slots.indexOf(Number(ad.slot_id)) >= 0) found.push(cldAD(ad, i, base));
  });
  json(res, found.length ? {result: 'SUCCESS', body: found} : {result: 'NO_AD', body: []});
  return true;
}

function handle(req, url, body, data, res) {
  const host = (req.headers.host || '').replace(/:\d+$/, '');
  if (host !== MAD_HOST && CLD_HOSTS.indexOf(host) < 0) return false;
  const p = url.pathname;
  const ads = data.ads || {};
  if (req.method === 'GET' && p.startsWith('/landing/')) {
    const name = decodeURIComponent(p.substring('/landing/'.length));
    send(res, 200, 'text/html; charset=utf-8',
      '<html><head><meta charset="utf-8"></head><body><h1>' + name.replace(/[<>&]/g, '') + '</h1></body></html>');
    return true;
  }
  if (req.method === 'GET' && p.startsWith('/dl/')) {
    send(res, 200, 'application/vnd.android.package-archive', Buffer.from('stand-in package ' + p.substring(4)));
    return true;
  }
  if (host === MAD_HOST) return handleMad(req, p, body, ads.mad || [], res);
  return handleCld(req, host, p, url, body, ads.cld || [], res);
}

module.exports = {handle};
