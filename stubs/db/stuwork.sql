-- Replacement data of the stuwork support service (not served): the conditions that pick students, and the
-- condition sets that items (e.g. notifications) store through IConditionClient (ConditionClient).
--
-- A condition's SQL_CONTENT is a fragment: a boolean SQL condition over the basedata replacement's student
-- table BASE_STUDENT aliased s, e.g. s.grade = 2023. It selects the students for whom it is true.
-- NotificationPersonMapper.getApplyConditionSqlList(bizCategory, itemId) reads the fragments of an item's set:
--   SELECT c.SQL_CONTENT FROM STUWORK_CONDITION_SET cs
--   JOIN STUWORK_CONDITION_SET_DETAIL d ON d.SET_ID = cs.ID JOIN STUWORK_CONDITION c ON c.ID = d.CONDITION_ID
--   WHERE cs.BIZ_CATEGORY = #{bizCategory} AND cs.ITEM_ID = #{itemId} AND c.IS_DELETED = 0
-- and getStudentList adds each fragment (one CrowdCoverParamVO.paramValue) as AND (fragment) to its
-- SELECT ... FROM BASE_STUDENT s WHERE s.is_deleted = 0.

DROP TABLE IF EXISTS STUWORK_CONDITION;
CREATE TABLE STUWORK_CONDITION (
	ID BIGINT NOT NULL PRIMARY KEY,
	CONDITION_NAME VARCHAR(100) NOT NULL,
	SQL_CONTENT VARCHAR(1000) NOT NULL,
	TENANT_ID VARCHAR(12) DEFAULT '000000',
	IS_DELETED INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

DROP TABLE IF EXISTS STUWORK_CONDITION_SET;
CREATE TABLE STUWORK_CONDITION_SET (
	ID BIGINT NOT NULL PRIMARY KEY,
	BIZ_CATEGORY VARCHAR(64) NOT NULL,
	ITEM_ID BIGINT NOT NULL,
	USE_TYPE VARCHAR(2),
	TENANT_ID VARCHAR(12),
	CREATE_USER BIGINT,
	CREATE_TIME DATETIME,
	KEY IDX_STUWORK_CONDITION_SET_ITEM (BIZ_CATEGORY, ITEM_ID)
) DEFAULT CHARSET = utf8mb4;

DROP TABLE IF EXISTS STUWORK_CONDITION_SET_DETAIL;
CREATE TABLE STUWORK_CONDITION_SET_DETAIL (
	ID BIGINT NOT NULL PRIMARY KEY,
	SET_ID BIGINT NOT NULL,
	CONDITION_ID BIGINT NOT NULL,
	KEY IDX_STUWORK_CONDITION_SET_DETAIL_SET (SET_ID)
) DEFAULT CHARSET = utf8mb4;

INSERT INTO STUWORK_CONDITION (ID, CONDITION_NAME, SQL_CONTENT) VALUES
	(501, '2023级学生', 's.grade = 2023'),
	(502, '软件工程专业学生', 's.major_id = 202'),
	(503, '经济管理学院学生', 's.dept_id = 102');
