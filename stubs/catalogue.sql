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
