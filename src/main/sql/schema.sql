-- Downloads that the statistics actions count: one row a download.
CREATE TABLE IF NOT EXISTS downloads (
	user_id VARCHAR(255) NOT NULL,
	project VARCHAR(32) NOT NULL,
	continent VARCHAR(32) NOT NULL,
	download_date DATE NOT NULL
);
