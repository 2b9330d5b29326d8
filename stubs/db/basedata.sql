-- Replacement data of the school system's basedata service (com.drarara.basedata.*): departments, majors, classes,
-- students, teachers, counsellor links, department managers, sign-in positions, school calendar, regions, personnel sets.
-- Ids are shared with system.sql: a student's or teacher's id = the person's blade_user id. Tenant '000000'.
--
-- Tables and columns (all BASE_* rows with is_deleted = 0 are live):
--   BASE_DEPT (id, parent_id, dept_name, tenant_id, is_deleted)                  same ids as blade_dept; top parent_id = 0
--   BASE_MAJOR (id, major_name, dept_id, tenant_id, is_deleted)
--   BASE_CLASS (id, class_name, dept_id, major_id, grade, tenant_id, is_deleted)   grade = entry year, INT
--   BASE_STUDENT (id, student_no, name, sex, dept_id, major_id, class_id, grade, phone, tenant_id, is_deleted)
--   BASE_TEACHER (id, teacher_no, name, sex, dept_id, phone, job_type, tenant_id, is_deleted)   job_type 任职情况 (dict job_type)
--   BASE_CLASS_TEACHER (id, class_id, teacher_id, teacher_type, tenant_id, is_deleted)   teacher_type 1 辅导员, 2 班主任
--   BASE_DEPT_MANAGER (id, dept_id, user_id, tenant_id, is_deleted)
--   BASE_POSITION (id, position_name, address, longitude, latitude, position_range, tenant_id, is_deleted)  range in metres
--   BASE_SCHOOL_CALENDAR (id, school_year, school_term, school_term_code, start_time, end_time, tenant_id, is_deleted)
--       the current term is the started one with the latest start_time; end_time is its last day, as a date
--   BASE_REGION (code, name, parent_code)                                        province / city / county codes
--   BASE_PERSONNEL_SET_PERSON (id, set_id, person_id, person_type, set_category, create_time)
--       members of a saved personnel set, written by IPersonnelSetClient.selectByIds: set_id = the set's id
--       (e.g. TUTOR_SIGNIN_TASK.roster_set_id), person_id = student/teacher id, person_type 'stu'/'tea',
--       set_category e.g. 'tutor_signin'/'classroom_signin'; one row per (set_id, person_id); removal deletes the row.
SET NAMES utf8mb4;

DROP TABLE IF EXISTS BASE_DEPT;
CREATE TABLE BASE_DEPT (
	id BIGINT NOT NULL PRIMARY KEY,
	parent_id BIGINT NOT NULL DEFAULT 0,
	dept_name VARCHAR(64) NOT NULL,
	tenant_id VARCHAR(12) NOT NULL DEFAULT '000000',
	is_deleted INT NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
INSERT INTO BASE_DEPT (id, parent_id, dept_name) VALUES
	(100, 0, '学校'),
	(101, 100, '信息学院'),
	(102, 100, '经济管理学院');

DROP TABLE IF EXISTS BASE_MAJOR;
CREATE TABLE BASE_MAJOR (
	id BIGINT NOT NULL PRIMARY KEY,
	major_name VARCHAR(64) NOT NULL,
	dept_id BIGINT NOT NULL,
	tenant_id VARCHAR(12) NOT NULL DEFAULT '000000',
	is_deleted INT NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
INSERT INTO BASE_MAJOR (id, major_name, dept_id) VALUES
	(201, '计算机科学与技术', 101),
	(202, '软件工程', 101),
	(203, '会计学', 102);

DROP TABLE IF EXISTS BASE_CLASS;
CREATE TABLE BASE_CLASS (
	id BIGINT NOT NULL PRIMARY KEY,
	class_name VARCHAR(64) NOT NULL,
	dept_id BIGINT NOT NULL,
	major_id BIGINT NOT NULL,
	grade INT NOT NULL,
	tenant_id VARCHAR(12) NOT NULL DEFAULT '000000',
	is_deleted INT NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
INSERT INTO BASE_CLASS (id, class_name, dept_id, major_id, grade) VALUES
	(301, '计科2023级1班', 101, 201, 2023),
	(302, '软件2024级1班', 101, 202, 2024),
	(303, '会计2023级1班', 102, 203, 2023);

DROP TABLE IF EXISTS BASE_STUDENT;
CREATE TABLE BASE_STUDENT (
	id BIGINT NOT NULL PRIMARY KEY,
	student_no VARCHAR(32) NOT NULL,
	name VARCHAR(64) NOT NULL,
	sex VARCHAR(2),
	dept_id BIGINT NOT NULL,
	major_id BIGINT NOT NULL,
	class_id BIGINT NOT NULL,
	grade INT NOT NULL,
	phone VARCHAR(20),
	tenant_id VARCHAR(12) NOT NULL DEFAULT '000000',
	is_deleted INT NOT NULL DEFAULT 0,
	UNIQUE KEY UK_BASE_STUDENT_NO (tenant_id, student_no)
) DEFAULT CHARSET = utf8mb4;
INSERT INTO BASE_STUDENT (id, student_no, name, sex, dept_id, major_id, class_id, grade, phone) VALUES
	(2001, '2023010101', '学生一', '1', 101, 201, 301, 2023, '13800002001'),
	(2002, '2023010102', '学生二', '2', 101, 201, 301, 2023, '13800002002'),
	(2003, '2023010103', '学生三', '1', 101, 201, 301, 2023, '13800002003'),
	(2004, '2024020101', '学生四', '2', 101, 202, 302, 2024, '13800002004'),
	(2005, '2024020102', '学生五', '1', 101, 202, 302, 2024, '13800002005'),
	(2006, '2024020103', '学生六', '2', 101, 202, 302, 2024, '13800002006'),
	(2007, '2023030101', '学生七', '1', 102, 203, 303, 2023, '13800002007'),
	(2008, '2023030102', '学生八', '2', 102, 203, 303, 2023, '13800002008'),
	(2009, '2023030103', '学生九', '1', 102, 203, 303, 2023, '13800002009');

DROP TABLE IF EXISTS BASE_TEACHER;
CREATE TABLE BASE_TEACHER (
	id BIGINT NOT NULL PRIMARY KEY,
	teacher_no VARCHAR(32) NOT NULL,
	name VARCHAR(64) NOT NULL,
	sex VARCHAR(2),
	dept_id BIGINT NOT NULL,
	phone VARCHAR(20),
	job_type VARCHAR(8),
	tenant_id VARCHAR(12) NOT NULL DEFAULT '000000',
	is_deleted INT NOT NULL DEFAULT 0,
	UNIQUE KEY UK_BASE_TEACHER_NO (tenant_id, teacher_no)
) DEFAULT CHARSET = utf8mb4;
INSERT INTO BASE_TEACHER (id, teacher_no, name, sex, dept_id, phone, job_type) VALUES
	(1001, 'T1001', '王辅导', '1', 101, '13900001001', '1'),
	(1002, 'T1002', '李老师', '2', 101, '13900001002', '2'),
	(1003, 'T1003', '赵主任', '1', 102, '13900001003', '1');

DROP TABLE IF EXISTS BASE_CLASS_TEACHER;
CREATE TABLE BASE_CLASS_TEACHER (
	id BIGINT NOT NULL PRIMARY KEY,
	class_id BIGINT NOT NULL,
	teacher_id BIGINT NOT NULL,
	teacher_type VARCHAR(2) NOT NULL,
	tenant_id VARCHAR(12) NOT NULL DEFAULT '000000',
	is_deleted INT NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
INSERT INTO BASE_CLASS_TEACHER (id, class_id, teacher_id, teacher_type) VALUES
	(1, 301, 1001, '1'),
	(2, 302, 1001, '1'),
	(3, 303, 1003, '1'),
	(4, 301, 1002, '2');

DROP TABLE IF EXISTS BASE_DEPT_MANAGER;
CREATE TABLE BASE_DEPT_MANAGER (
	id BIGINT NOT NULL PRIMARY KEY,
	dept_id BIGINT NOT NULL,
	user_id BIGINT NOT NULL,
	tenant_id VARCHAR(12) NOT NULL DEFAULT '000000',
	is_deleted INT NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
INSERT INTO BASE_DEPT_MANAGER (id, dept_id, user_id) VALUES
	(1, 102, 1003);

DROP TABLE IF EXISTS BASE_POSITION;
CREATE TABLE BASE_POSITION (
	id BIGINT NOT NULL PRIMARY KEY,
	position_name VARCHAR(64) NOT NULL,
	address VARCHAR(255),
	longitude VARCHAR(32),
	latitude VARCHAR(32),
	position_range INT,
	tenant_id VARCHAR(12) NOT NULL DEFAULT '000000',
	is_deleted INT NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
INSERT INTO BASE_POSITION (id, position_name, address, longitude, latitude, position_range) VALUES
	(401, '图书馆', '校园北区图书馆一楼大厅', '120.123456', '30.265432', 200),
	(402, '第一教学楼', '校园南区第一教学楼', '120.125678', '30.262345', 150);

DROP TABLE IF EXISTS BASE_SCHOOL_CALENDAR;
CREATE TABLE BASE_SCHOOL_CALENDAR (
	id BIGINT NOT NULL PRIMARY KEY,
	school_year VARCHAR(16) NOT NULL,
	school_term VARCHAR(2) NOT NULL,
	school_term_code VARCHAR(32) NOT NULL,
	start_time DATETIME NOT NULL,
	end_time DATETIME NOT NULL,
	tenant_id VARCHAR(12) NOT NULL DEFAULT '000000',
	is_deleted INT NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
INSERT INTO BASE_SCHOOL_CALENDAR (id, school_year, school_term, school_term_code, start_time, end_time) VALUES
	(501, '2025-2026', '2', '2025-2026-2', '2026-02-23 00:00:00', '2026-07-10 00:00:00'),
	(502, '2026-2027', '1', '2026-2027-1', '2026-09-01 00:00:00', '2027-01-15 00:00:00'),
	(503, '2026-2027', '2', '2026-2027-2', '2027-02-22 00:00:00', '2027-07-09 00:00:00');

DROP TABLE IF EXISTS BASE_REGION;
CREATE TABLE BASE_REGION (
	code VARCHAR(12) NOT NULL PRIMARY KEY,
	name VARCHAR(64) NOT NULL,
	parent_code VARCHAR(12)
) DEFAULT CHARSET = utf8mb4;
INSERT INTO BASE_REGION (code, name, parent_code) VALUES
	('330000', '浙江省', NULL),
	('330100', '杭州市', '330000'),
	('330106', '西湖区', '330100'),
	('330110', '余杭区', '330100'),
	('110000', '北京市', NULL),
	('110100', '北京市', '110000'),
	('110108', '海淀区', '110100');

DROP TABLE IF EXISTS BASE_PERSONNEL_SET_PERSON;
CREATE TABLE BASE_PERSONNEL_SET_PERSON (
	id BIGINT NOT NULL PRIMARY KEY,
	set_id BIGINT NOT NULL,
	person_id BIGINT NOT NULL,
	person_type VARCHAR(8),
	set_category VARCHAR(32),
	create_time DATETIME,
	UNIQUE KEY UK_BASE_PERSONNEL_SET_PERSON (set_id, person_id)
) DEFAULT CHARSET = utf8mb4;
