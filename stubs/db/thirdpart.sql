-- Replacement of the thirdpart message gateway (not served): SendMessageClient sends nothing and records here
-- one row per recipient of every message it is asked to send.

DROP TABLE IF EXISTS THIRDPART_MESSAGE_RECORD;
CREATE TABLE THIRDPART_MESSAGE_RECORD (
	ID BIGINT NOT NULL PRIMARY KEY,
	PERSON_NO VARCHAR(64),
	CLASSIFY VARCHAR(64),
	NAME VARCHAR(100),
	TITLE VARCHAR(200),
	CONTENT TEXT,
	SEND_TYPE VARCHAR(64),
	ADDR_KEY_APP VARCHAR(200),
	SEND_TIME DATETIME
) DEFAULT CHARSET = utf8mb4;
