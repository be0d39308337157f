#!/usr/bin/env python3
"""Writes the Arabic text database of the Quran pages from made-up sample text (no text is taken
from anywhere): src/main/assets/databases/quran_1004.db, version 1004 (ARAB_QURAN_VER_CODE).

The Quran pages show each verse id of a content row twice: from the content's own text database
and from this Arabic one. So this database has the same schema and the same verse ids as the
sample Bible of make_sample_data.py (every id of the sample content resolves in both), with a
short made-up Arabic line per verse.

Run from the repository root: python3 tools/sample-data/make_quran_sample.py
"""
import os
import sqlite3
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import make_sample_data as base  # noqa: E402  (BOOKS, vid, write_bible's schema)

NAMES = {"Genesis": "البداية", "Psalms": "الأناشيد", "John": "الكلمة"}

# made-up lines, one picked per verse
LINES = [
    "في الصباح أشرق نور هادئ على الماء",
    "وقيلت كلمة فانتشر الدفء في كل مكان",
    "وانحسر الماء فظهرت الأرض اليابسة",
    "ونبتت أغصان خضراء تحمل البذور",
    "وامتلأ البحر بالسمك وطارت الطيور",
    "طوبى لمن يمشي في طريق السلام",
    "هو كشجرة عند مجرى الماء",
    "أوراقها خضراء وثمرها في وقته",
    "النور لا يطفئه الليل",
    "اقرأ ببطء واستمع لكل كلمة",
    "الرحمة قريبة من القلب المتعب",
    "أعط الشكر على شيء صغير اليوم",
]


def write_quran(path):
    if os.path.exists(path):
        os.remove(path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE books (book INTEGER PRIMARY KEY, title TEXT NOT NULL, name TEXT NOT NULL, chapters INTEGER NOT NULL)")
    db.execute("CREATE TABLE verses (id INTEGER PRIMARY KEY, book INTEGER NOT NULL, chapter INTEGER NOT NULL, verse INTEGER NOT NULL, content TEXT NOT NULL)")
    db.execute("CREATE INDEX verses_chapter ON verses (book, chapter, verse)")
    n = 0
    for book, (title, chapters) in base.BOOKS.items():
        db.execute("INSERT INTO books VALUES (?,?,?,?)", (book, title, NAMES[title], len(chapters)))
        for chapter, verses in chapters.items():
            for v in range(1, len(verses) + 1):
                text = f"{LINES[n % len(LINES)]} ({chapter}:{v})"
                n += 1
                db.execute("INSERT INTO verses VALUES (?,?,?,?,?)", (base.vid(book, chapter, v), book, chapter, v, text))
    db.commit()
    db.execute("VACUUM")
    db.close()


if __name__ == "__main__":
    write_quran(os.path.join(base.ROOT, "src/main/assets/databases/quran_1004.db"))
