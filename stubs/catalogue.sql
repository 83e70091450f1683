-- Stand-in for the provider's data, which the app's sync would fetch: a small catalogue that the
-- start example and the tests load into the app's database. Every URL points at 127.0.0.1.
INSERT INTO connections (uid, friendly_name, type, domain_url, username, password) VALUES (1, 'Home', 'xstream', 'http://127.0.0.1:8080', 'demo', 'secret');
INSERT INTO movies (connection_id, stream_id, name, category_name, stream_icon, container_extension, favourite, parental_control) VALUES (1, '501', 'Night Harbour', 'Drama', 'http://127.0.0.1:8080/images/501.jpg', 'mp4', 0, 0);
INSERT INTO movies (connection_id, stream_id, name, category_name, stream_icon, container_extension, favourite, parental_control) VALUES (1, '502', 'Paper Moons', 'Comedy', 'http://127.0.0.1:8080/images/502.jpg', 'mkv', 1, 0);
INSERT INTO movies (connection_id, stream_id, name, category_name, stream_icon, container_extension, favourite, parental_control) VALUES (1, '503', 'Desert Run', 'Thriller', 'http://127.0.0.1:8080/images/503.jpg', 'mp4', 0, 1);
INSERT INTO series (connection_id, series_id, name, category_name, stream_icon, favourite, parental_control) VALUES (1, '71', 'Coast Guard Diaries', 'Documentary', 'http://127.0.0.1:8080/images/s71.jpg', 0, 0);
INSERT INTO series (connection_id, series_id, name, category_name, stream_icon, favourite, parental_control) VALUES (1, '72', 'Kitchen Wars', 'Reality', 'http://127.0.0.1:8080/images/s72.jpg', 1, 0);
INSERT INTO episodes (connection_id, series_id, id, title, season, movie_image, container_extension, watched) VALUES (1, '71', '9001', 'Pilot', '1', 'http://127.0.0.1:8080/images/e9001.jpg', 'mp4', 1);
INSERT INTO episodes (connection_id, series_id, id, title, season, movie_image, container_extension, watched) VALUES (1, '71', '9002', 'The Storm', '1', 'http://127.0.0.1:8080/images/e9002.jpg', 'mp4', 0);
INSERT INTO episodes (connection_id, series_id, id, title, season, movie_image, container_extension, watched) VALUES (1, '71', '9003', 'Homecoming', '2', 'http://127.0.0.1:8080/images/e9003.jpg', 'mkv', 0);
INSERT INTO episodes (connection_id, series_id, id, title, season, movie_image, container_extension, watched) VALUES (1, '72', '9101', 'First Service', '1', 'http://127.0.0.1:8080/images/e9101.jpg', 'mp4', 0);
INSERT INTO user_info (uid, timezone) VALUES (1, 'Europe/London');
INSERT INTO external_players (player_name, player_package_name) VALUES ('VLC', 'org.videolan.vlc');
INSERT INTO external_players (player_name, player_package_name) VALUES ('MX Player', 'com.mxtech.videoplayer.ad');
INSERT INTO channels (connection_id, kind, num, name, stream_id, stream_type, stream_icon, epg_channel_id) VALUES (1, '247', 1, 'Movies 24/7', '501', 'live', 'http://127.0.0.1:8080/logo/501.png', 'movies247.tv');
INSERT INTO channels (connection_id, kind, num, name, stream_id, stream_type, stream_icon, epg_channel_id) VALUES (1, '247', 2, 'Sitcoms 24/7', '502', 'live', NULL, 'sitcoms247.tv');
INSERT INTO channels (connection_id, kind, num, name, stream_id, stream_type, stream_icon, epg_channel_id, parental_control) VALUES (1, '247', 3, 'Cartoons 24/7', '503', 'live', NULL, 'cartoons247.tv', 1);
INSERT INTO archive (connection_id, stream_id, name) VALUES (1, '501', 'Movies 24/7');
INSERT INTO archive (connection_id, stream_id, name) VALUES (1, '502', 'Sitcoms 24/7');
INSERT INTO favourites (connection_id, stream_id, name) VALUES (1, '502', 'Sitcoms 24/7');
INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES ('movies247.tv', (strftime('%s','now') - 7200) * 1000, (strftime('%s','now') - 1800) * 1000, 'Earlier Feature');
INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES ('movies247.tv', (strftime('%s','now') - 1800) * 1000, (strftime('%s','now') + 1800) * 1000, 'Evening Feature');
INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES ('movies247.tv', (strftime('%s','now') + 1800) * 1000, (strftime('%s','now') + 5400) * 1000, 'Late Feature');
INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES ('sitcoms247.tv', (strftime('%s','now') - 900) * 1000, (strftime('%s','now') + 900) * 1000, 'Sitcom Marathon');
-- Reminders (times in epoch ms, relative to now): one running now, one later today (halfway to
-- midnight), one tomorrow evening, one in three days, one ended an hour ago.
INSERT INTO reminders (connection_id, channel_name, stream_id, programme_title, start_time, end_time) VALUES (1, 'News 24', '101', 'Morning Briefing', (strftime('%s','now') - 900) * 1000, (strftime('%s','now') + 2700) * 1000);
INSERT INTO reminders (connection_id, channel_name, stream_id, programme_title, start_time, end_time) VALUES (1, 'Sports One', '102', 'Match Day', (strftime('%s','now') + strftime('%s','now','localtime','start of day','+1 day','utc')) / 2 * 1000, (strftime('%s','now') + strftime('%s','now','localtime','start of day','+1 day','utc')) / 2 * 1000 + 60000);
INSERT INTO reminders (connection_id, channel_name, stream_id, programme_title, start_time, end_time) VALUES (1, 'Movies Plus', '103', 'Late Film', strftime('%s','now','localtime','start of day','+1 day','+20 hours','utc') * 1000, strftime('%s','now','localtime','start of day','+1 day','+22 hours','utc') * 1000);
INSERT INTO reminders (connection_id, channel_name, stream_id, programme_title, start_time, end_time) VALUES (1, 'Kids Zone', '104', 'Cartoon Hour', strftime('%s','now','localtime','start of day','+3 days','+9 hours','utc') * 1000, strftime('%s','now','localtime','start of day','+3 days','+10 hours','utc') * 1000);
INSERT INTO reminders (connection_id, channel_name, stream_id, programme_title, start_time, end_time) VALUES (1, 'News 24', '101', 'Evening News', (strftime('%s','now') - 7200) * 1000, (strftime('%s','now') - 3600) * 1000);
INSERT INTO channels (connection_id, kind, num, name, stream_id, stream_type, stream_icon, epg_channel_id) VALUES (1, 'live', 1, 'News 24', '101', 'live', 'http://127.0.0.1:8080/logo/101.png', 'news24.tv');
INSERT INTO channels (connection_id, kind, num, name, stream_id, stream_type, stream_icon, epg_channel_id) VALUES (1, 'live', 2, 'Sports One', '102', 'live', NULL, 'sportsone.tv');
INSERT INTO channels (connection_id, kind, num, name, stream_id, stream_type, stream_icon, epg_channel_id, parental_control) VALUES (1, 'live', 3, 'Movies Plus', '103', 'live', NULL, 'moviesplus.tv', 1);
INSERT INTO channels (connection_id, kind, num, name, stream_id, stream_type, stream_icon, epg_channel_id) VALUES (1, 'live', 4, 'Kids Zone', '104', 'live', NULL, 'kidszone.tv');
INSERT INTO archive (connection_id, stream_id, name) VALUES (1, '101', 'News 24');
INSERT INTO archive (connection_id, stream_id, name) VALUES (1, '103', 'Movies Plus');
INSERT INTO favourites (connection_id, stream_id, name) VALUES (1, '102', 'Sports One');
INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES ('news24.tv', (strftime('%s','now') - 4500) * 1000, (strftime('%s','now') - 900) * 1000, 'Early Headlines');
INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES ('news24.tv', (strftime('%s','now') - 900) * 1000, (strftime('%s','now') + 2700) * 1000, 'Morning Briefing');
INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES ('news24.tv', (strftime('%s','now') + 2700) * 1000, (strftime('%s','now') + 6300) * 1000, 'Business Hour');
INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES ('sportsone.tv', (strftime('%s','now') - 600) * 1000, (strftime('%s','now') + 3000) * 1000, 'Match Day Build-up');
INSERT INTO epg (epg_channel_id, start_time, end_time, programme_title) VALUES ('moviesplus.tv', (strftime('%s','now') - 1200) * 1000, (strftime('%s','now') + 4200) * 1000, 'Afternoon Film');
-- Recents (added in epoch ms, newest first on the history screen): two live channels, two 24/7
-- channels and one taken off the history ("24_7"), a locked and an open movie, a series.
INSERT INTO recents (connection_id, stream_id, type, name, added) VALUES (1, '104', 'live', 'Kids Zone', (strftime('%s','now') - 600) * 1000);
INSERT INTO recents (connection_id, stream_id, type, name, added) VALUES (1, '103', 'live', 'Movies Plus', (strftime('%s','now') - 3600) * 1000);
INSERT INTO recents (connection_id, stream_id, type, name, added) VALUES (1, '502', '247', 'Sitcoms 24/7', (strftime('%s','now') - 300) * 1000);
INSERT INTO recents (connection_id, stream_id, type, name, added) VALUES (1, '503', '247', 'Cartoons 24/7', (strftime('%s','now') - 1800) * 1000);
INSERT INTO recents (connection_id, stream_id, type, name, added) VALUES (1, '501', '24_7', 'Movies 24/7', (strftime('%s','now') - 60) * 1000);
INSERT INTO recents (connection_id, stream_id, type, name, added) VALUES (1, '503', 'movie', 'Desert Run', (strftime('%s','now') - 120) * 1000);
INSERT INTO recents (connection_id, stream_id, type, name, added) VALUES (1, '501', 'movie', 'Night Harbour', (strftime('%s','now') - 2400) * 1000);
INSERT INTO recents (connection_id, stream_id, type, name, added) VALUES (1, '71', 'series', 'Coast Guard Diaries', (strftime('%s','now') - 900) * 1000);
