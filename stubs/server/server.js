// Stand-in server for this machine (a plain test double, not the real services): the quiz server
// (HTTP .../answer/api/config, room/list, room/isstart and the socket.io namespace /answer), the
// feedback server (.../v1/app/feedback and its debug twin), the image host img.example (a solid PNG)
// and the tracker host track.example. The ad servers' paths are answered by ads.js beside this file.
// Every name resolves to 127.0.0.1 through stubs/hosts, so requests are told apart by path (and host).
// Usage: node server.js [data.json]   (PORT overrides port 80). The same routes answer HTTPS on port 443
// (TLS_PORT overrides) with the self-signed certificate tls/cert.pem for the ad hosts; socket.io is on 80 only.
// Operator commands on stdin, one a line: start <roomId> | bibi <roomId> | question <roomId> <n> |
// close <roomId> | reset (statuses and answers back to the data file); each prints "OK <command>".
'use strict';
const fs = require('fs');
const http = require('http');
const https = require('https');
const path = require('path');
const readline = require('readline');
const zlib = require('zlib');

const dataFile = path.resolve(process.argv[2] || path.join(__dirname, 'sample.json'));
const data = JSON.parse(fs.readFileSync(dataFile, 'utf8'));
const adsFile = path.join(__dirname, 'ads.js');
const PREPARE = 0, DOING = 1, OVER = 2;

let status = {};  // roomId -> current status
let answers = {}; // "roomId/questionNo" -> {socketId: "a" | "b" | "c"}
function reset() {
  status = {};
  answers = {};
  data.rooms.forEach(r => { status[r.id] = r.status; });
}
reset();
const startedAt = Math.floor(Date.now() / 1000);
const findRoom = id => data.rooms.find(r => String(r.id) === String(id));

function send(res, code, type, body) {
  res.writeHead(code, {'Content-Type': type});
  res.end(body);
}
const json = (res, obj) => send(res, 200, 'application/json; charset=utf-8', JSON.stringify(obj));

// A solid colour PNG (colour taken from the path, so pictures differ), built with zlib.
function crc32(buf) {
  let c = ~0;
  for (const b of buf) { c ^= b; for (let k = 0; k < 8; k++) c = (c >>> 1) ^ (0xEDB88320 & -(c & 1)); }
  return ~c >>> 0;
}
function chunk(type, body) {
  const len = Buffer.alloc(4), crc = Buffer.alloc(4), td = Buffer.concat([Buffer.from(type), body]);
  len.writeUInt32BE(body.length);
  crc.writeUInt32BE(crc32(td));
  return Buffer.concat([len, td, crc]);
}
function png(seed, size) {
  let h = 0;
  for (const ch of seed) h = (h * 31 + ch.charCodeAt(0)) >>> 0;
  const rgb = [64 + (h & 127), 64 + ((h >> 8) & 127), 64 + ((h >> 16) & 127)];
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(size, 0);
  ihdr.writeUInt32BE(size, 4);
  ihdr.set([8, 2, 0, 0, 0], 8); // 8 bit, RGB
  const row = Buffer.alloc(1 + size * 3);
  for (let x = 0; x < size; x++) row.set(rgb, 1 + x * 3);
  const raw = Buffer.concat(new Array(size).fill(row));
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]),
    chunk('IHDR', ihdr), chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}

function roomView(r) {
  const v = Object.assign({}, r, {status: status[r.id], onlineNum: online(r.id)});
  if (r.begin_in !== undefined) v.begin_time = startedAt + r.begin_in;
  delete v.begin_in;
  return v;
}

function handle(req, res, body) {
  const host = (req.headers.host || '').replace(/:\d+$/, '');
  const url = new URL(req.url, 'http://' + (req.headers.host || 'localhost'));
  const p = url.pathname;
  if (host === 'img.example') return send(res, 200, 'image/png', png(p, 120));
  if (host === 'track.example') return send(res, 200, 'text/plain', 'ok');
  if (p.endsWith('/answer/api/config')) return json(res, {result: 'SUCCESS', data: data.config});
  if (p.endsWith('/answer/api/room/list')) return json(res, {result: 'SUCCESS', data: data.rooms.map(roomView)});
  if (p.endsWith('/answer/api/room/isstart')) {
    const room = findRoom(url.searchParams.get('roomId'));
    const s = room ? status[room.id] : -1;
    const reply = s === DOING ? {started: 1}
      : {started: 0, message: s === PREPARE ? '房间尚未开始' : s === OVER ? '房间已结束' : '房间不存在'};
    return json(res, {result: 'SUCCESS', data: reply});
  }
  if (req.method === 'POST' && p.endsWith('/v1/app/feedback')) {
    let report = null;
    try { report = JSON.parse(body); } catch (e) { /* answered as a failure below */ }
    const ok = !!(report && typeof report.content === 'string' && report.content.trim());
    return json(res, ok ? {result: 'SUCCESS', error_code: '0', message: 'received'}
      : {result: 'FAIL', error_code: '1', message: report ? 'empty content' : 'body is not JSON'});
  }
  if (fs.existsSync(adsFile) && require(adsFile).handle(req, url, body, data, res)) return;
  send(res, 404, 'text/plain', 'not found');
}

function serve(req, res) {
  let body = '';
  req.setEncoding('utf8');
  req.on('data', d => { body += d; });
  req.on('end', () => {
    console.log(`REQ ${req.method} ${req.socket.encrypted ? 'https://' : ''}${req.headers.host || ''}${req.url} ${body}`);
    try {
      handle(req, res, body);
    } catch (e) {
      console.log('ERROR ' + e.stack);
      send(res, 500, 'text/plain', String(e));
    }
  });
}
const server = http.createServer(serve);
const tls = name => fs.readFileSync(path.join(__dirname, 'tls', name));
const tlsServer = https.createServer({key: tls('key.pem'), cert: tls('cert.pem')}, serve);

// socket.io 2.x speaks the protocol of io.socket:socket.io-client 1.0.x.
const io = require('socket.io')(server).of('/answer');
const roomOf = {}; // socketId -> roomId the socket entered
const online = id => Object.values(roomOf).filter(r => String(r) === String(id)).length;
function emit(to, event, payload) {
  console.log(`EMIT ${event} ${to} ${JSON.stringify(payload)}`);
  io.to(to).emit(event, payload);
}
const sendOnline = () => emit('app', 'update-room-onlineNum',
  data.rooms.map(r => ({roomId: r.id, onlineNum: online(r.id)})));
const parse = m => (typeof m === 'string' ? JSON.parse(m) : m) || {};

io.on('connection', socket => {
  const on = (event, fn) => socket.on(event, msg => {
    console.log(`WS ${event} ${socket.id} ${typeof msg === 'string' ? msg : JSON.stringify(msg)}`);
    try { fn(parse(msg)); } catch (e) { console.log('ERROR ' + e.stack); }
  });
  on('user-enter-app', () => socket.join('app'));
  on('user-enter-room', m => {
    const before = roomOf[socket.id];
    if (before !== undefined && String(before) !== String(m.roomId)) socket.leave('room:' + before);
    roomOf[socket.id] = m.roomId;
    socket.join('room:' + m.roomId);
    if (String(before) !== String(m.roomId)) sendOnline();
  });
  on('user-answer', m => {
    const key = m.roomId + '/' + m.questionNo;
    (answers[key] = answers[key] || {})[socket.id] = m.answer;
  });
  on('user-get-question-result', m => {
    const given = Object.values(answers[m.roomId + '/' + m.questionNo] || {});
    const room = findRoom(m.roomId) || {};
    const precents = ['a', 'b', 'c'].map(a =>
      given.length ? Math.round(100 * given.filter(g => g === a).length / given.length) : 0);
    const payload = {roomId: m.roomId, questionNo: m.questionNo, precents,
      onlineNum: online(m.roomId), limitTime: room.limitTime || 0};
    console.log(`EMIT get-question-result ${socket.id} ${JSON.stringify(payload)}`);
    socket.emit('get-question-result', payload);
  });
  socket.on('disconnect', () => {
    const had = roomOf[socket.id] !== undefined;
    delete roomOf[socket.id];
    if (had) sendOnline();
  });
});

function command(line) {
  const [cmd, id, n] = line.trim().split(/\s+/);
  if (cmd === 'reset') return reset();
  const room = findRoom(id);
  if (!room) throw new Error('unknown room ' + id);
  if (cmd === 'start' || cmd === 'close') {
    status[room.id] = cmd === 'start' ? DOING : OVER;
    emit('app', 'room-' + cmd, cmd === 'start' ? {roomId: room.id} : {roomId: room.id, onlineNum: online(room.id)});
  } else if (cmd === 'bibi') {
    emit('room:' + room.id, 'room-display-bibi', {roomId: room.id, limitTime: room.limitTime});
  } else if (cmd === 'question' && Number(n) >= 1) {
    emit('room:' + room.id, 'room-display-question', {roomId: room.id, questionNo: Number(n), precents: [0, 0, 0],
      onlineNum: online(room.id), beginTime: Math.floor(Date.now() / 1000), limitTime: room.limitTime});
  } else {
    throw new Error('unknown command');
  }
}
readline.createInterface({input: process.stdin}).on('line', line => {
  if (!line.trim()) return;
  try {
    command(line);
    console.log('OK ' + line.trim());
  } catch (e) {
    console.log(`ERR ${line.trim()}: ${e.message}`);
  }
});

const port = Number(process.env.PORT || 80), tlsPort = Number(process.env.TLS_PORT || 443);
server.listen(port, () => tlsServer.listen(tlsPort, () => console.log('LISTENING ' + port + ' ' + tlsPort)));
