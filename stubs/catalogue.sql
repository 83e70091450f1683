-- Stand-in for the provider's data, which the app's sync would fetch: a small catalogue that the
-- start example and the tests load into the app's database. Every URL points at 127.0.0.1.
INSERT INTO connections (uid, friendly_name, type, domain_url, username, password) VALUES (1, 'Home', 'xstream', 'http://127.0.0.1:8080', 'demo', 'secret');
-- Reminders (times in epoch ms, relative to now): one running now, one later today (halfway to
-- midnight), one tomorrow evening, one in three days, one ended an hour ago.
INSERT INTO reminders (connection_id, channel_name, stream_id, programme_title, start_time, end_time) VALUES (1, 'News 24', '101', 'Morning Briefing', (strftime('%s','now') - 900) * 1000, (strftime('%s','now') + 2700) * 1000);
INSERT INTO reminders (connection_id, channel_name, stream_id, programme_title, start_time, end_time) VALUES (1, 'Sports One', '102', 'Match Day', (strftime('%s','now') + strftime('%s','now','localtime','start of day','+1 day','utc')) / 2 * 1000, (strftime('%s','now') + strftime('%s','now','localtime','start of day','+1 day','utc')) / 2 * 1000 + 60000);
INSERT INTO reminders (connection_id, channel_name, stream_id, programme_title, start_time, end_time) VALUES (1, 'Movies Plus', '103', 'Late Film', strftime('%s','now','localtime','start of day','+1 day','+20 hours','utc') * 1000, strftime('%s','now','localtime','start of day','+1 day','+22 hours','utc') * 1000);
INSERT INTO reminders (connection_id, channel_name, stream_id, programme_title, start_time, end_time) VALUES (1, 'Kids Zone', '104', 'Cartoon Hour', strftime('%s','now','localtime','start of day','+3 days','+9 hours','utc') * 1000, strftime('%s','now','localtime','start of day','+3 days','+10 hours','utc') * 1000);
INSERT INTO reminders (connection_id, channel_name, stream_id, programme_title, start_time, end_time) VALUES (1, 'News 24', '101', 'Evening News', (strftime('%s','now') - 7200) * 1000, (strftime('%s','now') - 3600) * 1000);
