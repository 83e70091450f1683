-- Stand-in for the provider's data, which the app's sync would fetch: a small catalogue that the
-- start example and the tests load into the app's database. Every URL points at 127.0.0.1.
INSERT INTO connections (uid, friendly_name, type, domain_url, username, password) VALUES (1, 'Home', 'xstream', 'http://127.0.0.1:8080', 'demo', 'secret');
INSERT INTO channels (connection_id, kind, num, name, stream_id, stream_type, stream_icon, epg_channel_id) VALUES (1, 'live', 1, 'News One', '101', 'live', 'http://127.0.0.1:8080/logo/101.png', 'news1.tv');
INSERT INTO channels (connection_id, kind, num, name, stream_id, stream_type, stream_icon, epg_channel_id) VALUES (1, 'live', 2, 'Sports Two', '102', 'live', NULL, 'sports2.tv');
INSERT INTO channels (connection_id, kind, num, name, stream_id, stream_type, stream_icon, epg_channel_id, parental_control) VALUES (1, 'live', 3, 'Kids Three', '103', 'live', NULL, 'kids3.tv', 1);
INSERT INTO channels (connection_id, kind, num, name, stream_id, stream_type, stream_icon, epg_channel_id) VALUES (1, 'live', 4, 'Music Four', '104', 'live', NULL, 'music4.tv');
INSERT INTO archive (connection_id, stream_id, name) VALUES (1, '101', 'News One');
INSERT INTO archive (connection_id, stream_id, name) VALUES (1, '103', 'Kids Three');
INSERT INTO favourites (connection_id, stream_id, name) VALUES (1, '102', 'Sports Two');
INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES ('news1.tv', (strftime('%s','now') - 5400) * 1000, (strftime('%s','now') - 1800) * 1000, 'Morning News');
INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES ('news1.tv', (strftime('%s','now') - 1800) * 1000, (strftime('%s','now') + 1800) * 1000, 'Midday News');
INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES ('news1.tv', (strftime('%s','now') + 1800) * 1000, (strftime('%s','now') + 3600) * 1000, 'Evening News');
INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES ('sports2.tv', (strftime('%s','now') - 600) * 1000, (strftime('%s','now') + 3000) * 1000, 'Match of the Day');
INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES ('kids3.tv', (strftime('%s','now') - 1200) * 1000, (strftime('%s','now') + 600) * 1000, 'Cartoon Hour');
