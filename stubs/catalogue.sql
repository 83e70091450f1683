-- Stand-in for the provider's data, which the app's sync would fetch: a small catalogue that the
-- start example and the tests load into the app's database. Every URL points at 127.0.0.1.
INSERT INTO connections (uid, friendly_name, type, domain_url, username, password) VALUES (1, 'Home', 'xstream', 'http://127.0.0.1:8080', 'demo', 'secret');
